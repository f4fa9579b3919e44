/*
 * Stand-in for the app's backend (api.service.example, api.vehicles.example and
 * api.photo-service.example), which can't be had here: a small HTTP server on this machine.
 * It serves the user config of each token in its data file (users.json beside this file; 401 for
 * any other token), the vehicle list of each location (the configs' relative vehicle resources
 * are given out under this server's own base URL), accepts the photo uploads of the sync job
 * (multipart, answered with the uploaded image in Base64) and answers the proxy test URL, also
 * when it is reached through this server as an HTTP proxy (with the proxy credentials of the
 * data file). Start: java backend.BackendServer <port> [data file]; tests call start(port).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    public static final String DEFAULT_DATA_FILE = "stubs/backend/users.json";

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final ObjectMapper YAML = new ObjectMapper(new YAMLFactory());
    private static final Pattern VEHICLES_PATH = Pattern.compile("/locations/([^/]+)/vehicles");

    private final HttpServer http;
    private final JsonNode data;

    private BackendServer(HttpServer http, JsonNode data) {
        this.http = http;
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_FILE));
        System.out.println("Backend stand-in listening at " + server.baseUrl());
    }

    /** Starts the server with the data file beside it; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_DATA_FILE));
    }

    public static BackendServer start(int port, Path dataFile) throws IOException {
        JsonNode data = JSON.readTree(dataFile.toFile());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Points the app's fixed addresses and its network probe at this server. */
    public void useForApp() {
        for (String name : new String[] {"tallario.api.service", "tallario.api.vehicles", "tallario.api.photo"}) {
            System.setProperty(name, baseUrl());
        }
        System.setProperty("tallario.probe.host", "127.0.0.1");
        System.setProperty("tallario.probe.port", String.valueOf(port()));
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            // An absolute request URI means the server is being used as an HTTP proxy.
            if (exchange.getRequestURI().isAbsolute() && !proxyAuthorized(exchange)) {
                exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"backend\"");
                send(exchange, 407, "text/plain", new byte[0]);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Matcher vehicles = VEHICLES_PATH.matcher(path);
            if (path.equals("/vehicle/composition/user-config") && method.equals("GET")) {
                userConfig(exchange);
            } else if (path.matches("/vehicle/composition/(single-)?segment") && method.equals("POST")) {
                upload(exchange, path.endsWith("single-segment"));
            } else if (path.equals("/vehicle/composition") && method.equals("GET")) {
                ObjectNode answer = JSON.createObjectNode().put("method", method).put("path", path)
                        .put("proxied", exchange.getRequestURI().isAbsolute());
                send(exchange, 200, "application/json", JSON.writeValueAsBytes(answer));
            } else if (vehicles.matches() && method.equals("GET")) {
                vehicles(exchange, vehicles.group(1));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        }
    }

    private boolean proxyAuthorized(HttpExchange exchange) {
        JsonNode proxy = data.path("proxy");
        if (!proxy.has("user")) {
            return true;
        }
        String credentials = proxy.path("user").asText() + ":" + proxy.path("password").asText();
        String expected = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.ISO_8859_1));
        return expected.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"));
    }

    private JsonNode tokenEntry(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return data.path("tokens").get(authorization.substring("Bearer ".length()).trim());
    }

    private void userConfig(HttpExchange exchange) throws IOException {
        JsonNode entry = tokenEntry(exchange);
        if (entry == null) {
            send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        JsonNode config = entry.path("config").deepCopy();
        // Relative vehicle resources point back at this server.
        for (JsonNode location : config.path("locations")) {
            JsonNode remoteVehicles = location.path("remote").path("vehicles");
            String resource = remoteVehicles.path("resource").asText("");
            if (resource.startsWith("/")) {
                ((ObjectNode) remoteVehicles).put("resource", baseUrl() + resource);
            }
        }
        if ("yaml".equals(entry.path("format").asText())) {
            send(exchange, 200, "text/yaml", YAML.writeValueAsBytes(config));
        } else {
            send(exchange, 200, "application/json", JSON.writeValueAsBytes(config));
        }
    }

    private void vehicles(HttpExchange exchange, String locationId) throws IOException {
        JsonNode list = data.path("vehicles").get(locationId);
        if (list == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // The headers that the users' configs name for this location must come with the request.
        for (JsonNode entry : data.path("tokens")) {
            for (JsonNode location : entry.path("config").path("locations")) {
                if (!locationId.equals(location.path("identifier").asText())) {
                    continue;
                }
                Iterator<Map.Entry<String, JsonNode>> headers = location.path("remote").path("vehicles").path("headers").fields();
                while (headers.hasNext()) {
                    Map.Entry<String, JsonNode> header = headers.next();
                    if (!header.getValue().asText().equals(exchange.getRequestHeaders().getFirst(header.getKey()))) {
                        send(exchange, 401, "text/plain", new byte[0]);
                        return;
                    }
                }
            }
        }
        send(exchange, 200, "application/json", JSON.writeValueAsBytes(list));
    }

    private void upload(HttpExchange exchange, boolean needsToken) throws IOException {
        if (needsToken && tokenEntry(exchange) == null) {
            send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        byte[] image = boundary.find() ? part(exchange.getRequestBody().readAllBytes(), boundary.group(1), "image") : null;
        if (image == null) {
            send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "text/plain", Base64.getEncoder().encode(image));
    }

    /** The content of the multipart/form-data part with the given name, or null. */
    static byte[] part(byte[] body, String boundary, String name) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter may open the body without a line break before it.
        int start = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length - 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (Pattern.compile("(?i)content-disposition:[^\r\n]*;\\s*name=\"" + Pattern.quote(name) + "\"").matcher(headers).find()) {
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                return content;
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}

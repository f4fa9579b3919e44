/*
 * An OkHttp Authenticator that answers a challenge by rebuilding the failed request. The route is
 * never consulted, so every proxy gets the same token, and header() replaces any
 * Proxy-Authorization value already present.
 */
package app.sync;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public final class ProxyAuthenticator implements Authenticator {

    public final String token;

    public ProxyAuthenticator(String token) {
        this.token = token;
    }

    @Override
    public final Request authenticate(Route route, Response response) {
        // Rebuilds the response's request with the Proxy-Authorization header set to the token.
        // The same fixed token is used as the Proxy-Authorization value on every rebuilt request.
        return response.request().newBuilder().header("Proxy-Authorization", token).build();
    }
}

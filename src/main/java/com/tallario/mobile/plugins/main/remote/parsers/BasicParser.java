/*
 * Parses an HTTP response body into a given type, choosing YAML or JSON by the response's media
 * type. A non-successful response, a missing body, or any exception while reading or mapping makes
 * parse return null, so callers cannot tell these cases apart. When the media type is absent or
 * matches neither list, the format is detected from the content itself. The two string helpers
 * compare values with equals, called on their second argument.
 */
package com.tallario.mobile.plugins.main.remote.parsers;

import app.remote.load.filter.ExactMatchPredicate;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.format.DataFormatDetector;
import com.fasterxml.jackson.core.format.DataFormatMatcher;
import com.fasterxml.jackson.core.format.MatchStrength;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java8.util.stream.RefStreams;
import java8.util.stream.Stream;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BasicParser {

    public static final int DEFAULT_FEATURES = 0;

    private static final JsonFactory yamlFactory = new YAMLFactory();
    private static final JsonFactory jsonFactory = new JsonFactory();

    /**
     * The detector checks these factories in this order, so YAML comes before JSON.
     */
    private static final JsonFactory[] FACTORIES = new JsonFactory[] {
            yamlFactory,
            jsonFactory,
    };

    private static final String[] YAML_TYPES = new String[] {
            "text/yaml",
            "text/x-yaml",
            "application/yaml",
            "application/x-yaml",
    };

    private static final String[] JSON_TYPES = new String[] {
            "text/json",
            "application/json",
    };

    public static boolean isSameValue(final String value1, final String value2) {
        // value1 may be null and then yields false; a null value2 throws NullPointerException.
        // isSameString behaves the same way with its arguments.
        return value2.equals(value1);
    }

    public static boolean isSameString(String key, String other) {
        return other.equals(key);
    }

    public static <T> T parse(final Response httpResponse, final Class<T> valueType) {
        try {
            // Any response outside the successful range yields null before the body is touched.
            if (httpResponse == null || !httpResponse.isSuccessful()) {
                return null;
            }
            final ResponseBody responseBody = httpResponse.body();
            if (responseBody == null) {
                return null;
            }

            final MediaType responseBodyMediaType = responseBody.contentType();
            // The body is read once into a String here, before the format is chosen; every branch
            // below works from this copy.
            final String content = responseBody.string();

            // UTF-8 is only used to turn the content back into bytes for detection, whatever
            // charset the response declared.
            Charset charset = StandardCharsets.UTF_8;
            ObjectMapper objectMapper = null;
            Stream<String> yamlContentTypes = null;
            Stream<String> jsonContentTypes = null;
            if (responseBodyMediaType != null) {
                // Only type and subtype are kept, lowercased, so "Application/JSON; charset=utf-8"
                // becomes "application/json" and matches JSON_TYPES.
                final String mimeType = responseBodyMediaType.type().toLowerCase()
                        + "/"
                        + responseBodyMediaType.subtype().toLowerCase();
                yamlContentTypes = RefStreams.of(YAML_TYPES);
                if (yamlContentTypes.anyMatch(new ExactMatchPredicate(mimeType))) {
                    // A new mapper is built for each call; nothing is cached between responses.
                    objectMapper = new ObjectMapper(yamlFactory, null, null);
                    return objectMapper.readValue(content, valueType);
                }
                jsonContentTypes = RefStreams.of(JSON_TYPES);
                if (jsonContentTypes.anyMatch(new ExactMatchPredicate(mimeType))) {
                    objectMapper = new ObjectMapper(jsonFactory, null, null);
                    return objectMapper.readValue(content, valueType);
                }
            }

            // unknown or missing content type: let Jackson detect the format
            final DataFormatDetector detector = new DataFormatDetector(FACTORIES)
                    .withMinimalMatch(MatchStrength.NO_MATCH)
                    .withOptimalMatch(MatchStrength.SOLID_MATCH);
            // With the minimal strength set to NO_MATCH, even a weak detection result is accepted.
            final DataFormatMatcher detected = detector.findFormat(content.getBytes(charset));
            final JsonParser parser = detected.createParserWithMatch();
            // The mapper's own factory is not used for reading, because the parser chosen by
            // detection is passed in directly.
            objectMapper = new ObjectMapper(null, null, null);
            return objectMapper.readValue(parser, valueType);
        } catch (final Exception ex) {
            // Every failure, including parse and mapping errors and a failed detection, ends here
            // as null.
            return null;
        }
    }

}

package app.sync;

import j.g.i_2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import k.e0;
import k.g0;
import k.h0;
import k.k0;
import k.x;
import k.y;

public final class ProxyAuthInterceptor implements k.c_2 {

    public final String token;

    public ProxyAuthInterceptor(String token) {
        this.token = token;
    }

    @Override
    public final e0 a(k0 route, h0 response) {
        // Rebuilds the response's request with the Proxy-Authorization header set to the token.
        String credential = token;
        e0 request = response.e_4;
        new LinkedHashMap<>();
        y url = request.b;
        String method = request.c;
        g0 body = request.e_4;
        Map tags;
        // The request tags are copied, so the rebuilt request does not share its tag map with the
        // original.
        if (request.f.isEmpty()) {
            tags = new LinkedHashMap<>();
        } else {
            Map requestTags = request.f;
            tags = new LinkedHashMap<>(requestTags);
        }
        x.a headersBuilder = request.d.p();
        x.b headersCompanion = x.f;
        // The same fixed token is used as the Proxy-Authorization value on every rebuilt request.
        headersCompanion.a("Proxy-Authorization");
        headersCompanion.b(credential, "Proxy-Authorization");
        headersBuilder.c("Proxy-Authorization");
        headersBuilder.a("Proxy-Authorization", credential);
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        x headers = headersBuilder.b();
        Map immutableTags;
        // An empty tag map is replaced by i_2.e. Otherwise a further copy is wrapped unmodifiable,
        // so later changes to tags never reach the request.
        if (tags.isEmpty()) {
            immutableTags = i_2.e;
        } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        }
        return new e0(url, method, headers, body, immutableTags);
    }
}

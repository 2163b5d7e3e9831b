/*
 * Registers one route whose response is built per request by RouteResponse, with a path computed
 * once when the class loads. createHandler passes this handler, the request's schema map and its
 * context to a new RouteResponse, so each call yields a fresh response object. getRoutes exposes
 * only the shared RouteSupport.ENDPOINT, and getContentType defers to the MimeTypes default. The
 * path is unmasked in the static initializer and interned, so every getPath call returns the same
 * String instance.
 */
package com.lorlator.util.web;

import com.lorlator.api.endpoint.Endpoint;
import com.lorlator.net.MimeTypes;
import com.lorlator.net.Response2;
import com.lorlator.util.routing.RequestContext;
import com.lorlator.util.routing.RouteHandler;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;

final class ProxyRouteHandler implements RouteHandler {
    private static final String path;

    static {
        // the constant is stored XOR-masked and unmasked once when the class loads
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            final int mask;
            // The mask repeats every seven characters, chosen by the index modulo 7.
            switch (index % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 186;
                    break;
                case 4:
                    mask = 173;
                    break;
                case 5:
                    mask = 234;
                    break;
                default:
                    mask = 248;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (36 ^ mask));
            index++;
        } while (index < chars.length);
        path = new String(chars).intern();
    }

    ProxyRouteHandler() {
        super();
    }

    @Override
    public final Response2 createHandler(final Map<String, String[]> schemaMap,
                                         final RequestContext context) {
        // The handler itself travels with the request data, and nothing is kept between calls.
        return new RouteResponse(this, schemaMap, context);
    }

    @Override
    public final String getPath() {
        return ProxyRouteHandler.path;
    }

    @Override
    public final List<Endpoint> getRoutes() {
        return Collections.singletonList(RouteSupport.ENDPOINT);
    }

    @Override
    public final ContentType getContentType() {
        return MimeTypes.defaultContentType();
    }

}

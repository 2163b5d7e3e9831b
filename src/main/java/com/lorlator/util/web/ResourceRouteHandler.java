/*
 * Serves one route whose response is built directly by RouteSupport, not by a response class tied
 * to this handler. createHandler first parses the raw schema map into parameters with
 * RouteSupport.parseParameters, then passes them with the request context to
 * RouteSupport.createResponse, so parsing always comes before the response exists. Path, routes
 * and content type follow ProxyRouteHandler: an interned constant set up at class load, the single
 * shared RouteSupport.ENDPOINT, and the MimeTypes default content type.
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

final class ResourceRouteHandler implements RouteHandler {
    private static final String path;

    static {
        // the constant is stored XOR-masked and unmasked once when the class loads
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 179;
                    break;
                case 2:
                    mask = 155;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 172;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 241;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (141 ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes getPath return the pooled instance for this text.
        path = new String(chars).intern();
    }

    ResourceRouteHandler() {
        super();
    }

    @Override
    public final Response2 createHandler(final Map<String, String[]> schemaMap,
                                         final RequestContext context) {
        // Unlike ProxyRouteHandler, this handler is not passed on, so the response is built only
        // from the parsed parameters and the context.
        return RouteSupport.createResponse(context, RouteSupport.parseParameters(schemaMap));
    }

    @Override
    public final String getPath() {
        return ResourceRouteHandler.path;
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

/*
 * Wraps the resource response RouteSupport builds, using the handler's content type instead of one
 * guessed from the resource name; writing is left to the inner response.
 */
package com.lorlator.util.web;

import com.lorlator.net.Response2;
import com.lorlator.util.routing.RequestContext;
import com.lorlator.util.routing.RouteHandler;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/** The response of a route: the resource its parameters name, in the handler's content type. */
final class RouteResponse extends Response2 {
    private final Response2 body;
    private final String contentType;

    RouteResponse(RouteHandler handler, Map<String, String[]> parameters, RequestContext context) {
        // Set first, since the body below is built with this same type string.
        this.contentType = handler.getContentType().toString();
        this.body = RouteSupport.createResponse(context, RouteSupport.parseParameters(parameters), contentType);
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void write(Writer out) throws IOException {
        body.write(out);
    }
}

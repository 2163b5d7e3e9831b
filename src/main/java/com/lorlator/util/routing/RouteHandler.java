package com.lorlator.util.routing;

import com.lorlator.api.endpoint.Endpoint;
import com.lorlator.net.Response2;

import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;

/** Serves the requests of one path: makes the response for the parameters of a request. */
public interface RouteHandler {
    /**
     * Builds the response for one request; each parameter name maps to all its values.
     */
    Response2 createHandler(Map<String, String[]> parameters, RequestContext context);

    String getPath();

    /** The parameters the route takes. */
    List<Endpoint> getRoutes();

    /**
     * The content type of the responses this handler makes.
     */
    ContentType getContentType();
}

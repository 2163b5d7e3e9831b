package com.lorlator.util.routing;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/** The request a route handler serves, with the web application it came to. */
public final class RequestContext {
    /**
     * Both are kept as given, null included; nothing here changes them.
     */
    private final HttpServletRequest request;
    private final ServletContext servletContext;

    public RequestContext(HttpServletRequest request, ServletContext servletContext) {
        this.request = request;
        this.servletContext = servletContext;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }
}

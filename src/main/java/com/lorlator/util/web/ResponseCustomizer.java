package com.lorlator.util.web;

import javax.servlet.http.HttpServletResponse;

/** Sets what a served file's response needs beyond its content (headers such as caching). */
@FunctionalInterface
public interface ResponseCustomizer {
    /**
     * Sets headers such as caching on the given response.
     */
    void customize(HttpServletResponse response);
}

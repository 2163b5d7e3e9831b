/*
 * Sets the headers in preHandle, before the handler can commit the response, and never stops the
 * chain.
 */
package com.lorlator.appl.mvcsupport.interceptor;


import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Adds the security and caching headers to every response.
 */
@Component
public class ResponseHeaderInterceptor extends AbstractInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        response.setHeader("X-Content-Type-Options", "nosniff");
        response.setHeader("X-Frame-Options", "SAMEORIGIN");
        response.setHeader("Cache-Control", "no-store");
        if (request.isSecure()) {
            // Sent only on secure requests; 31,536,000 seconds is 365 days.
            response.setHeader("Strict-Transport-Security", "max-age=31536000");
        }
        return true;
    }
}

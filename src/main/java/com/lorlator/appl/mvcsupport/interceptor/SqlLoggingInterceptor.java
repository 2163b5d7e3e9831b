/*
 * Measures request duration in debug mode. preHandle stores the start time as a request attribute,
 * and afterCompletion logs the URI and the elapsed milliseconds at INFO level.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * In debug mode, logs each request with the time it took.
 */
@Component
public class SqlLoggingInterceptor extends AbstractInterceptor {

    private static final Logger LOG = Logger.getLogger(SqlLoggingInterceptor.class.getName());
    private static final String START = SqlLoggingInterceptor.class.getName() + ".start";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (cm.isDebugMode()) {
            request.setAttribute(START, Long.valueOf(System.currentTimeMillis()));
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        Object start = request.getAttribute(START);
        // The attribute exists only if debug mode was on during preHandle. Without it, for example
        // when debug is off or an earlier interceptor stopped the chain, nothing is logged.
        if (start instanceof Long) {
            LOG.info(request.getRequestURI() + " took " + (System.currentTimeMillis() - (Long) start) + " ms");
        }
    }
}

package com.lorlator.appl.mvcsupport.interceptor;


import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Records failed requests with the status monitor.
 */
@Component
public class DatabaseLoggingInterceptor extends AbstractInterceptor {

    /** Status code the status monitor counts as a failure. */
    static final int FAILURE = 71;

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Every completed request sets the status: FAILURE on an exception or a 5xx response, else
        // 0.
        cm.getStatusMonitor().setStatus(ex != null || response.getStatus() >= 500 ? FAILURE : 0);
    }
}

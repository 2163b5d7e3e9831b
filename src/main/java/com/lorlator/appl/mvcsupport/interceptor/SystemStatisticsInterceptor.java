package com.lorlator.appl.mvcsupport.interceptor;

import org.springframework.web.servlet.ModelAndView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Publishes the request and failure counts of the status monitor as response headers in debug mode.
 */
@Component
public class SystemStatisticsInterceptor extends AbstractInterceptor {

    /**
     * Spring skips postHandle when the handler throws, and headers set after the response is
     * committed are lost.
     */
    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
        if (cm.isDebugMode()) {
            response.setHeader("X-Request-Count", String.valueOf(cm.getStatusMonitor().getRequestCount()));
            response.setHeader("X-Failure-Count", String.valueOf(cm.getStatusMonitor().getFailureCount()));
        }
    }
}

package com.lorlator.appl.mvcsupport.interceptor;


import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Counts the requests of users (not of background tasks) with the status monitor.
 */
@Component
public class ActivityStatisticsInterceptor extends AbstractInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Relies on BackgroundTaskRequestSourceInterceptor having run first; without its attribute
        // every request counts as user activity.
        if (!BackgroundTaskRequestSourceInterceptor.isBackgroundTask(request)) {
            cm.registerRequest();
        }
        return true;
    }
}

package com.lorlator.appl.mvcsupport.interceptor;


import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Marks requests sent by background tasks (header X-Background-Task), so that they are not counted as user activity.
 */
@Component
public class BackgroundTaskRequestSourceInterceptor extends AbstractInterceptor {

    /** Request attribute set to TRUE for requests of background tasks. */
    public static final String BACKGROUND_TASK = BackgroundTaskRequestSourceInterceptor.class.getName();

    static final String HEADER = "X-Background-Task";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Only the header's presence counts, so any value, even an empty one, marks a background
        // task.
        request.setAttribute(BACKGROUND_TASK, Boolean.valueOf(request.getHeader(HEADER) != null));
        return true;
    }

    /**
     * False when the attribute is missing, for instance when the marking interceptor has not run
     * yet.
     */
    static boolean isBackgroundTask(HttpServletRequest request) {
        return Boolean.TRUE.equals(request.getAttribute(BACKGROUND_TASK));
    }
}

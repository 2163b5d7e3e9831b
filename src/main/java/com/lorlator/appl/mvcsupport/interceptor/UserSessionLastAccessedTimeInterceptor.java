/*
 * Touches the user session on each user request and skips requests from background tasks.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import com.lorlator.core.UserSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Records the time of the user's last request on the user session.
 */
@Component
public class UserSessionLastAccessedTimeInterceptor extends AbstractInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        UserSession session = cm.getUserSession(request);
        // Relies on the background task interceptor having set its attribute earlier in the chain.
        // Without that attribute, every request counts as a user request.
        if (session != null && !BackgroundTaskRequestSourceInterceptor.isBackgroundTask(request)) {
            session.touch();
        }
        return true;
    }
}

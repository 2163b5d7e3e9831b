/*
 * Shows the configured broadcast text as a message in the user session and records it in the HTTP
 * session, so each distinct text appears once per session. A changed text is shown again.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import com.lorlator.core.UserSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Passes the broadcast message of the administrators (setting lorlator.broadcast) to each user session once.
 */
@Component
public class BroadcastInterceptor extends AbstractInterceptor {

    static final String BROADCAST = "lorlator.broadcast";
    private static final String SHOWN = BroadcastInterceptor.class.getName() + ".shown";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        UserSession session = cm.getUserSession(request);
        String message = cm.getConfiguration().getProperty(BROADCAST, null);
        // The checks short-circuit, so the HTTP session is read only when a user session and a
        // non-empty message both exist.
        if (session != null && message != null && !message.isEmpty()
                && !message.equals(request.getSession().getAttribute(SHOWN))) {
            session.addMessage(message);
            request.getSession().setAttribute(SHOWN, message);
        }
        return true;
    }
}

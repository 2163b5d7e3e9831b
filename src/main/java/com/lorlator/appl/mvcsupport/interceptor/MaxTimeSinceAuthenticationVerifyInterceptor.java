/*
 * Forces a new login through the context manager when the session's authentication time lies
 * further back than the configured number of minutes. If the setting is absent or not positive, no
 * limit applies.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import com.lorlator.core.UserSession;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Sends users to log in again when their authentication is older than the allowed time (setting lorlator.auth.maxAgeMinutes, 0 = no limit).
 */
@Component
public class MaxTimeSinceAuthenticationVerifyInterceptor extends AbstractInterceptor {

    static final String MAX_AGE = "lorlator.auth.maxAgeMinutes";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        UserSession session = cm.getUserSession(request);
        int maxMinutes = cm.getConfiguration().getInt(MAX_AGE, 0);
        if (session != null && maxMinutes > 0
                && System.currentTimeMillis() - session.getAuthenticationTime() > maxMinutes * 60000L) {
            cm.requestLogin(request, response);
            return false;
        }
        return true;
    }
}

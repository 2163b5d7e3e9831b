/*
 * Redirects every request from a user session flagged as needing a redirect to the configured
 * password transaction, for as long as the flag holds. Without the setting or a session, requests
 * pass.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Sends users who must change their password to the password transaction (setting lorlator.password.tx).
 */
@Component
public class ChangePasswordInterceptor extends AbstractInterceptor {

    static final String PASSWORD_TX = "lorlator.password.tx";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        UserSession session = cm.getUserSession(request);
        String passwordTx = cm.getConfiguration().getProperty(PASSWORD_TX, null);
        if (session != null && session.isRedirectRequired() && passwordTx != null) {
            String target = request.getContextPath() + ContextManager.TX_PATH + passwordTx;
            String uri = request.getRequestURI();
            // Requests already at the target or below it (target, a slash and more) pass,
            // otherwise the redirect would loop. A URI that only shares the prefix, such as the
            // target followed by other letters, is still redirected.
            if (uri != null && (uri.equals(target) || uri.startsWith(target + "/"))) {
                return true;
            }
            response.sendRedirect(target);
            return false;
        }
        return true;
    }
}

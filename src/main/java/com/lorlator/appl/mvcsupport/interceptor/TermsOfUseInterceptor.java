/*
 * Redirects users whose session has a pending confirmation to the configured terms transaction and
 * lets through only requests already aimed at it. Without a session, a pending confirmation or the
 * setting, requests pass.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Sends users who still have to accept the terms of use to the confirmation transaction (setting lorlator.terms.tx).
 */
@Component
public class TermsOfUseInterceptor extends AbstractInterceptor {

    static final String TERMS_TX = "lorlator.terms.tx";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        UserSession session = cm.getUserSession(request);
        String termsTx = cm.getConfiguration().getProperty(TERMS_TX, null);
        if (session != null && session.hasPendingConfirmation() && termsTx != null) {
            String target = request.getContextPath() + ContextManager.TX_PATH + termsTx;
            String uri = request.getRequestURI();
            // Matching the target exactly or with a following slash avoids a redirect loop on the
            // transaction's own pages. Anything else is sent there.
            if (uri != null && (uri.equals(target) || uri.startsWith(target + "/"))) {
                return true;
            }
            response.sendRedirect(target);
            return false;
        }
        return true;
    }
}

package com.lorlator.appl.mvcsupport.interceptor;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Sends users whose profile still has to be completed to the profile transaction (setting lorlator.profile.tx); registered only when profile completion is required.
 */
@Component
public class ProfileCompletionInterceptor extends AbstractInterceptor {

    static final String PROFILE_TX = "lorlator.profile.tx";
    /** Session attribute set once the user has completed the profile. */
    public static final String PROFILE_COMPLETE = ProfileCompletionInterceptor.class.getName() + ".complete";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        UserSession session = cm.getUserSession(request);
        String profileTx = cm.getConfiguration().getProperty(PROFILE_TX, null);
        // System sessions, sessions marked PROFILE_COMPLETE and paths ending with the transaction
        // name are not redirected; the last case keeps the profile page from redirecting to
        // itself.
        if (session != null && profileTx != null && !session.isSystem()
                && request.getSession().getAttribute(PROFILE_COMPLETE) == null
                && !request.getRequestURI().endsWith(profileTx)) {
            response.sendRedirect(request.getContextPath() + ContextManager.TX_PATH + profileTx);
            return false;
        }
        return true;
    }
}

package com.lorlator.core;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.user.User2;

import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * Creates the user session of a user who has logged in and keeps it in the HTTP session.
 */
public final class SessionFactory {

    public UserSession createSession(final ContextManager contextManager, final User2 user, final HttpSession httpSession) {
        // No user gives no session, and the HTTP session is left unchanged.
        if (user == null) {
            return null;
        }
        // The user's own locale wins; the application's locale applies only when the user has
        // none.
        final Locale locale = user.getLocale() != null ? user.getLocale() : contextManager.getLocale();
        // Access rights are read for the user's single role only.
        final UserSession session = new UserSession(httpSession.getId(), user,
                contextManager.getAccessRightsManager().getAccessRights(user.getUserId(), Collections.singleton(user.getRoleId())),
                false, locale);
        // Replaces any session already stored, including an anonymous one.
        httpSession.setAttribute(UserSession.ATTRIBUTE, session);
        return session;
    }

    /**
     * Returns the session of the HTTP session; creates an anonymous one when there is none.
     */
    public UserSession anonymousSession(final ContextManager contextManager, final HttpSession httpSession) {
        final Object existing = httpSession.getAttribute(UserSession.ATTRIBUTE);
        // An object under the attribute that is not a UserSession is replaced.
        if (existing instanceof UserSession) {
            return (UserSession) existing;
        }
        final UserSession session = new UserSession(httpSession.getId(), null, new AccessRights(null), false,
                contextManager.getLocale());
        httpSession.setAttribute(UserSession.ATTRIBUTE, session);
        return session;
    }
}

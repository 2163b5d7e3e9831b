package com.lorlator.util;

/** The view of the session editor a user is in: the list of a course's sessions or one session. */
public enum SessionView {
    /**
     * SESSION_LIST is the view a new SessionState starts in.
     */
    SESSION_LIST, SESSION_DETAIL
}

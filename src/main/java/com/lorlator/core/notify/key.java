package com.lorlator.core.notify;

import java.sql.Timestamp;

/**
 * A module session a notification is about: the module, whether it is included, the session, the user it is for,
 * its status and when it was last updated.
 */
final class key {

    private final String moduleId;
    private final boolean included;
    private final String sessionId;
    private final String userId;
    private final String status;
    private final Timestamp updatedDate;

    key(final String moduleId, final boolean included, final String sessionId, final String userId,
            final String status, final Timestamp updatedDate) {
        this.moduleId = moduleId;
        this.included = included;
        this.sessionId = sessionId;
        this.userId = userId;
        this.status = status;
        this.updatedDate = updatedDate;
    }

    /**
     * The accessors are static and take the row, so they fit where a Function from key is
     * expected, as in key::sessionId.
     */
    static String moduleId(final key row) {
        return row.moduleId;
    }

    static boolean included(final key row) {
        return row.included;
    }

    static String sessionId(final key row) {
        return row.sessionId;
    }

    static String userId(final key row) {
        return row.userId;
    }

    static String status(final key row) {
        return row.status;
    }

    static Timestamp updatedDate(final key row) {
        return row.updatedDate;
    }
}

/*
 * Holds one session row for the notification check. NotificationResolver skips records whose
 * included flag is false and uses the user id and module id of the rest. Each value is stored as
 * given, null included, with no validation.
 */
package com.lorlator.core.task.mailing;

import java.sql.Timestamp;

/** A module session a notification may be sent for: whether it is included, the session, user, status, module, update time. */
public class NotificationRecord {
    /**
     * When false, NotificationResolver.resolve skips the record before looking up any user.
     */
    private final boolean included;
    private final String sessionId;
    private final String userId;
    private final String status;
    private final String moduleId;
    private final Timestamp updatedDate;

    public NotificationRecord(boolean included, String sessionId, String userId, String status, String moduleId,
            Timestamp updatedDate) {
        this.included = included;
        this.sessionId = sessionId;
        this.userId = userId;
        this.status = status;
        this.moduleId = moduleId;
        this.updatedDate = updatedDate;
    }

    public boolean isIncluded() {
        return included;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }

    public String getModuleId() {
        return moduleId;
    }

    public Timestamp getUpdatedDate() {
        return updatedDate;
    }
}

package com.lorlator.util.background.task;

/** The kinds of background tasks. */
public enum TaskType {
    /**
     * BackgroundTask takes any Enum as its task type, and these constants fill that role.
     */
    ENROLLMENT_COURSE_REVISION_MIGRATION,
    NEW_ACTIVE_SESSION_NOTIFICATION
}

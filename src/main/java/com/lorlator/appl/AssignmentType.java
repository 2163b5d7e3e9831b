/*
 * Four assignment kinds, each with a lowercase code and a title key of the form
 * assignmentType.<constant name>; neither is derived from name(), so a new constant needs both
 * written out.
 */
package com.lorlator.appl;

public enum AssignmentType {
    FORUM("forum", "assignmentType.FORUM"),
    MANAGER_ASSIGNED("manager_assigned", "assignmentType.MANAGER_ASSIGNED"),
    SESSION_CLASS_SCHEDULE_RESOURCES("session_class_schedule_resources", "assignmentType.SESSION_CLASS_SCHEDULE_RESOURCES"),
    SESSION_CLASS_SCHEDULE_TUTORS("session_class_schedule_tutors", "assignmentType.SESSION_CLASS_SCHEDULE_TUTORS");
    private final String code;
    private final String titleKey;

    AssignmentType(String code, String titleKey) {
        this.code = code;
        this.titleKey = titleKey;
    }

    public String getCode() {
        return code;
    }

    public String getTitleKey() {
        return titleKey;
    }
}

package com.lorlator.appl.settings;

/** The rights of a user that decide what the user may enroll in: administrator, manager. */
public class EnrollmentRights {
    private final boolean administrator;
    private final boolean manager;

    /**
     * Immutable. The two rights are independent, so a user can hold both or neither.
     */
    public EnrollmentRights(boolean administrator, boolean manager) {
        this.administrator = administrator;
        this.manager = manager;
    }

    public boolean isAdministrator() { return administrator; }
    public boolean isManager() { return manager; }
}

package com.lorlator.appl.enablement;

/**
 * The result of one pending action: the action, the message shown for it, whether it succeeded
 * and the title of the course.
 */
public class ActionOutcome {
    public final PendingAction action;
    public final String message;
    /**
     * A FAIL here makes EnrollmentResult.getStatus report FAIL for the whole enrolment, whatever
     * status was set on it.
     */
    public final requiredLicenses status;
    public final String courseTitle;

    public ActionOutcome(PendingAction action, String message, requiredLicenses status, String courseTitle) {
        this.action = action;
        this.message = message;
        this.status = status;
        this.courseTitle = courseTitle;
    }
}

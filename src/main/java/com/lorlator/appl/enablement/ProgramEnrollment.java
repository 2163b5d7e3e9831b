package com.lorlator.appl.enablement;

/**
 * The enrolment of a learner in a program.
 */
public class ProgramEnrollment {
    public String userId;
    public String transcriptId;
    /** Whether an administrator set the enrolment up, so that it needs no approval or notice. */
    public boolean adminSetup;

    public ProgramEnrollment(String userId, String transcriptId, boolean adminSetup) {
        this.userId = userId;
        this.transcriptId = transcriptId;
        this.adminSetup = adminSetup;
    }
}

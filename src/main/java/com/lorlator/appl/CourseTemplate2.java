package com.lorlator.appl;

public enum CourseTemplate2 {
    /** The deadline of the course or session is enforced: no enrolment after it. */
    ENFORCE_DEADLINE,
    DO_NOT_ENFORCE_DEADLINE;

    /** The policy stored as a 'Y'/'N' flag. */
    public static CourseTemplate2 fromFlag(String flag) {
        // Only an exact "Y" enforces; null, "y" or any other flag does not.
        return "Y".equals(flag) ? ENFORCE_DEADLINE : DO_NOT_ENFORCE_DEADLINE;
    }
}

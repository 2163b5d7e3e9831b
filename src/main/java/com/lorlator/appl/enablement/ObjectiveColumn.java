package com.lorlator.appl.enablement;

/**
 * A request to bring the enrolments of a program in line with a new version of it.
 */
public class ObjectiveColumn {
    /** The program and its version. */
    public static final class Program {
        public final String id;
        public final String versionId;

        public Program(String id, String versionId) {
            this.id = id;
            this.versionId = versionId;
        }
    }

    public final Program program;
    public final boolean sendNotification;
    /** Titles of the added courses, named in the notice sent to the learners. */
    public final String addedCourses;

    /**
     * All fields are final, so a request cannot change once it is built.
     */
    public ObjectiveColumn(Program program, boolean sendNotification, String addedCourses) {
        this.program = program;
        this.sendNotification = sendNotification;
        this.addedCourses = addedCourses;
    }
}

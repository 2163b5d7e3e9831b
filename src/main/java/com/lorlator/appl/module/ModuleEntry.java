package com.lorlator.appl.module;

import com.lorlator.appl.catalog.Feature;

/**
 * A module of a group, in a session of a course.
 */
public class ModuleEntry {
    private final String courseId;
    private final String sessionId;
    /**
     * Set to NONE by the two-argument constructor. The three-argument one keeps what it is given,
     * null included.
     */
    private final Feature type;

    public ModuleEntry(String courseId, String sessionId) {
        // Without a type, the module is NONE, so it does not lock its session.
        this(courseId, sessionId, Feature.NONE);
    }

    public ModuleEntry(String courseId, String sessionId, Feature type) {
        this.courseId = courseId;
        this.sessionId = sessionId;
        this.type = type;
    }

    /** The kind of the module; LOCKED for a module that locks its session. */
    public Feature getType() {
        return type;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getSessionId() {
        return sessionId;
    }
}

package com.lorlator.appl.enablement;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;

/**
 * A course of an enrolled learner that a program update touches, and what it does with it.
 */
public class PendingAction {
    /**
     * The fields are public and mutable, so an action can be changed in place.
     */
    public String transcriptId;
    public String courseId;
    public Feature courseType;
    public String sessionId;
    public CourseStatus status;
    /**
     * Null until a type is chosen; findPendingActions builds every action with a null type.
     */
    public PendingActionType action;

    public PendingAction(String transcriptId, String courseId, Feature courseType, String sessionId, CourseStatus status,
            PendingActionType action) {
        this.transcriptId = transcriptId;
        this.courseId = courseId;
        this.courseType = courseType;
        this.sessionId = sessionId;
        this.status = status;
        this.action = action;
    }
}

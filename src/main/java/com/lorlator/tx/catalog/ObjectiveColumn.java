package com.lorlator.tx.catalog;

import com.lorlator.appl.course.SessionCourse;

/**
 * The objective column of the session editor: whether a course serves objectives, so that its
 * sessions offer the plan link.
 */
final class ObjectiveColumn {

    private ObjectiveColumn() {
    }

    /** Whether the course is linked to at least one objective. */
    static boolean isObjective(SessionCourse course) {
        // A null list and an empty one both mean no objective, so the sessions get no plan link.
        return course.getObjectiveIds() != null && !course.getObjectiveIds().isEmpty();
    }
}

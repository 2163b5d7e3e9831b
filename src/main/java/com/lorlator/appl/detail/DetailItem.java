package com.lorlator.appl.detail;

import com.lorlator.appl.loader.EnrollmentDetails;
import com.lorlator.appl.manager.ConfigFlags;

import java.util.Collection;
import java.util.Collections;

/** What a detail loader read for one session of a course: its objective row and objectives. */
public class DetailItem extends EnrollmentDetails {

    private final String courseId;

    private final Collection<?> objectives;

    public DetailItem(String courseId, ConfigFlags flags) {
        // A null flags object gives a null objective row.
        super(flags == null ? null : flags.getObjectiveRow());
        this.courseId = courseId;
        // Objectives are never null: when they are missing, an empty, unmodifiable list is used.
        this.objectives = flags == null || flags.getObjectives() == null ? Collections.emptyList() : flags.getObjectives();
    }

    /** The course the session belongs to. */
    public String getCourseId() {
        return courseId;
    }

    public Collection<?> getObjectives() {
        return objectives;
    }
}

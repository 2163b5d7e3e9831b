package com.lorlator.appl.sessions;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.BatchFetcher;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the catalog as a learner sees it: a course with one of its sessions (or learning program
 * sessions) and the learner's enrolments in that session.
 */
public class CatalogEntry {
    private final LearningField item;
    private final Course course;
    private List<Enrollment> enrollments;

    /**
     * @param enrollments The enrolments of the session, when already known; null to have load() fetch them.
     * @param item The session of the entry.
     * @param course The course of the session.
     */
    public CatalogEntry(List<Enrollment> enrollments, LearningField item, Course course) {
        this.enrollments = enrollments;
        this.item = item;
        this.course = course;
    }

    /** Fetches the enrolments of the entry's session, unless they were given. */
    public void load(ContextManager context, Connection connection, DisplayOptions displayOptions) {
        if (enrollments == null) {
            // Only a non-container course session has enrolments of its own; other items get an
            // empty list. Storing that list also keeps a later load() from fetching again.
            enrollments = item instanceof CourseSession && !((CourseSession) item).getFeature().isContainer()
                    ? new BatchFetcher(connection, context).fetchForSession(item.getId())
                    : new ArrayList<Enrollment>();
        }
    }

    public Course getCourse() {
        return course;
    }

    public LearningField getItem() {
        return item;
    }

    public List<Enrollment> getEnrollments() {
        // Never null. Before load(), this is a fresh empty list not stored in the entry, so
        // additions to it are lost.
        return enrollments == null ? new ArrayList<Enrollment>() : enrollments;
    }

    public boolean hasEnrollments() {
        return enrollments != null && !enrollments.isEmpty();
    }

    /** Whether the entry opens to show more: the enrolments of its session or the entries below it. */
    public boolean isExpandable() {
        // A container is expandable even without enrolments, because its entries below open.
        return hasEnrollments() || (item != null && item.getFeature() != null && item.getFeature().isContainer());
    }
}

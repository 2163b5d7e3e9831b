package com.lorlator.util;

import com.lorlator.appl.Course;
import com.lorlator.appl.ah.schedule.ResourceKey;

import java.sql.Connection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What a user's session editor shows: the course and session being edited, the view, and the
 * resources selected in the schedule.
 */
public class SessionState {
    private String courseId;
    private String sessionCode;
    /**
     * A new state starts on the list of sessions.
     */
    private SessionView view = SessionView.SESSION_LIST;
    /**
     * Keeps the order in which resources were selected.
     */
    private final Set<ResourceKey> selectedIds = new LinkedHashSet<>();
    private Course course;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        // A null or different id drops the loaded course, so loadCourse will not return the course
        // of the previous id. Setting the same id keeps it.
        if (courseId == null || !courseId.equals(this.courseId)) {
            this.course = null;
        }
        this.courseId = courseId;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }

    public SessionView getView() {
        return view;
    }

    public void setView(SessionView view) {
        this.view = view;
    }

    /**
     * The resources selected in the schedule.
     *
     * @param copy true for a copy, false for the live set that callers may change
     */
    public Set<ResourceKey> getSelectedIds(boolean copy) {
        // With copy false the live set is returned, so a caller's changes show in later calls.
        // Take a copy to iterate while others may change it.
        return copy ? new LinkedHashSet<>(selectedIds) : selectedIds;
    }

    /**
     * The course entries whose bookings the schedule shows as edited, by course code: the course
     * loaded in the editor, if any.
     */
    public com.google.common.collect.ImmutableMap<String, com.lorlator.appl.assessment.CourseEntry> getRules() {
        // A course id on its own gives an empty map. Only a loaded course counts.
        if (course == null) {
            return com.google.common.collect.ImmutableMap.of();
        }
        com.lorlator.appl.assessment.CourseEntry entry =
                new com.lorlator.appl.assessment.CourseEntry(null, null, courseId, null);
        entry.setCourse(course);
        return com.google.common.collect.ImmutableMap.of(course.getCode(), entry);
    }

    /** The course with the id, loaded once while it stays the edited one. */
    public Course loadCourse(Connection connection, String courseId) {
        // setCourseId must run before the assignment, because for a new id it clears the course.
        // In the other order, the course just loaded would be lost.
        if (course == null || !courseId.equals(this.courseId)) {
            setCourseId(courseId);
            course = Course.find(connection, courseId);
        }
        return course;
    }
}

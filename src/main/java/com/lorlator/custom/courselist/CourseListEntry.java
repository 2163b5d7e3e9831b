package com.lorlator.custom.courselist;

import com.lorlator.appl.Course;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseStatus;

/**
 * A row of the custom course list: the listed course or section, the learner's current enrolment in it, the catalog
 * item and the status the row shows.
 */
public final class CourseListEntry {
    private final CourseEnrollment course;
    private final CourseEnrollment enrolment;
    private final Course item;
    private final CourseStatus state;

    /**
     * Nothing is checked here. CellRenderer shows no button when the enrolment or status is null.
     */
    public CourseListEntry(CourseEnrollment course, CourseEnrollment enrolment, Course item, CourseStatus state) {
        this.course = course;
        this.enrolment = enrolment;
        this.item = item;
        this.state = state;
    }

    public CourseEnrollment getCourse() {
        return course;
    }

    public CourseEnrollment getEnrolment() {
        return enrolment;
    }

    public Course getItem() {
        return item;
    }

    public CourseStatus getState() {
        return state;
    }
}

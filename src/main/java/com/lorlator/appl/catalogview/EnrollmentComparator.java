/*
 * Sorts course enrollments by title ignoring case, then by code.
 */
package com.lorlator.appl.catalogview;

import com.lorlator.appl.course.CourseEnrollment;

import java.util.Comparator;

/**
 * Orders the entries of a course list by title, then code.
 */
final class EnrollmentComparator implements Comparator<CourseEnrollment> {
    private final CourseListView view;

    EnrollmentComparator(CourseListView view) {
        this.view = view;
    }

    @Override
    public int compare(CourseEnrollment a, CourseEnrollment b) {
        // String.valueOf turns a null title into the text "null" rather than throwing; titles such
        // as "Apple" and "apple" tie here, so the code decides.
        int c = String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
        return c != 0 ? c : String.valueOf(a.code).compareTo(String.valueOf(b.code));
    }
}

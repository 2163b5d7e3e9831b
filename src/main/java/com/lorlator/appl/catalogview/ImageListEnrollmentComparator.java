/*
 * Sorts enrollments by start date with undated ones last, and breaks ties by case-insensitive
 * title.
 */
package com.lorlator.appl.catalogview;

import com.lorlator.appl.course.CourseEnrollment;

import java.util.Comparator;

/**
 * Orders the entries of an image list by start date, the undated ones last, then by title.
 */
final class ImageListEnrollmentComparator implements Comparator<CourseEnrollment> {
    private final CourseListView view;

    ImageListEnrollmentComparator(CourseListView view) {
        this.view = view;
    }

    @Override
    public int compare(CourseEnrollment a, CourseEnrollment b) {
        // Dates are compared only when both are set; if exactly one is set, that entry goes first,
        // and if neither is set or the dates are equal, the title decides.
        if (a.getStartDate() != null && b.getStartDate() != null) {
            int c = a.getStartDate().compareTo(b.getStartDate());
            if (c != 0) {
                return c;
            }
        } else if (a.getStartDate() != null) {
            return -1;
        } else if (b.getStartDate() != null) {
            return 1;
        }
        return String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
    }
}

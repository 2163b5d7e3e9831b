package com.lorlator.appl.catalogview;

import com.lorlator.appl.Course;

/**
 * A course of a list and the status link shown next to it.
 */
public class AncestorTraversal {
    private final Course course;
    private final String statusLink;

    /**
     * Pairs the course with its status link. Both are fixed at construction.
     */
    public AncestorTraversal(Course course, String statusLink) {
        this.course = course;
        this.statusLink = statusLink;
    }

    public Course getCourse() {
        return course;
    }

    public String getStatusLink() {
        return statusLink;
    }
}

package com.lorlator.appl.transcript;

import com.google.common.base.Predicate;

/** Keeps the summaries of the courses a transcript index holds. */
public class CourseFilter implements Predicate<CourseSummary> {

    private final TranscriptIndex index;

    public CourseFilter(TranscriptIndex index) {
        this.index = index;
    }

    @Override
    public boolean apply(CourseSummary summary) {
        // Null summaries and keys the index can't resolve are both dropped.
        return summary != null && index.getCourse(summary.key) != null;
    }
}

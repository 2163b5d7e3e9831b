package com.lorlator.appl.transcript;

import com.google.common.base.Function;

/** The summary of the course of a key in a transcript index; null when the index has no such course. */
public class CourseTransformer implements Function<String, CourseSummary> {

    private final TranscriptIndex index;

    public CourseTransformer(TranscriptIndex index) {
        this.index = index;
    }

    @Override
    public CourseSummary apply(String key) {
        TranscriptEntry2 course = index.getCourse(key);
        if (course == null) {
            return null;
        }
        CourseSummary summary = new CourseSummary();
        summary.key = key;
        // The completion date wins over the last update. When both are null the date is null, not
        // the text "null".
        summary.date = java.util.Objects.toString(
                course.getCompletionDate() != null ? course.getCompletionDate() : course.getLastUpdated(), null);
        return summary;
    }
}

package com.lorlator.appl.transcript;

import com.google.common.base.Function;

/** The course key of a summary of a transcript index. */
public class CourseKeyExtractor implements Function<CourseSummary, String> {

    private final TranscriptIndex index;

    public CourseKeyExtractor(TranscriptIndex index) {
        this.index = index;
    }

    @Override
    public String apply(CourseSummary summary) {
        // A null summary is not accepted here; it is dereferenced directly.
        return summary.key;
    }
}

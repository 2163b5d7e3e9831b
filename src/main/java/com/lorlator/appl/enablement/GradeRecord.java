package com.lorlator.appl.enablement;

import com.google.common.base.Function;

import lombok.Getter;
import lombok.Setter;

/**
 * The grade of a learner in an item of a course: score, credit, and whether it is completed,
 * tracked and counted in the course grade.
 */
@Getter
@Setter
public class GradeRecord {
    /** The code of the feature the grade makes available. */
    public static final Function<GradeRecord, String> availableFeatures = new Function<GradeRecord, String>() {
        // A Guava Function, so it can be used in transforms that map records to their feature
        // codes.
        @Override
        public String apply(GradeRecord record) {
            return record.getFeatureCode();
        }
    };

    private String key;
    private String courseId;
    private String classId;
    private String featureCode;
    private Double score;
    private int credit;
    private boolean completed;
    private boolean tracked;
    /**
     * Records count toward the course grade unless this is cleared. The score stays null until it
     * is set.
     */
    private boolean counted = true;
}

package com.lorlator.appl.criteria;

/**
 * A criterion of a course of a program: a competency, user attribute or organization attribute
 * the learner must have.
 */
public class Criterion {
    private final String programId;
    private final String courseId;
    private final CriterionType type;
    private final String itemId;

    /**
     * The meaning of itemId depends on type: a competency id or an attribute id. Nothing here is
     * checked for null.
     */
    public Criterion(String programId, String courseId, CriterionType type, String itemId) {
        this.programId = programId;
        this.courseId = courseId;
        this.type = type;
        this.itemId = itemId;
    }

    public String getProgramId() {
        return programId;
    }

    public String getCourseId() {
        return courseId;
    }

    public CriterionType getType() {
        return type;
    }

    /** The id of the competency or attribute required. */
    public String getItemId() {
        return itemId;
    }
}

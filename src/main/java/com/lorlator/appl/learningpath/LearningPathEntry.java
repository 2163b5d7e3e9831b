package com.lorlator.appl.learningpath;

/**
 * The base of the module entries of a learning path: the learning id and title the entry was
 * made with. Subclasses give the description and the order.
 */
public abstract class LearningPathEntry {
    private final String learningId;
    private final String title;

    /**
     * Learning id and title are fixed here. Subclasses cannot change them.
     */
    protected LearningPathEntry(String learningId, String title, Object value) {
        this.learningId = learningId;
        this.title = title;
    }

    public String getLearningId() {
        return learningId;
    }

    public String getTitle() {
        return title;
    }

    public abstract String getDescription();

    /** The place of the entry in the path. */
    public abstract Integer getOrder();
}

package com.lorlator.appl.ar.result;

/** An item of a test's tree: a section or question pool, with its parent, its place and its text. */
public class QuestionItem {
    /**
     * Items link by parentId to the id of their parent; SectionLoader returns them ordered by
     * sequence, then parent.
     */
    private final int id;
    /**
     * The id of the parent item.
     */
    private final int parentId;
    private final int sequence;
    private final String text;

    public QuestionItem(int id, int parentId, int sequence, String text) {
        this.id = id;
        this.parentId = parentId;
        this.sequence = sequence;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    /** The level of the item in the tree (1 for the top level). */
    public int getSequence() {
        return sequence;
    }

    public String getText() {
        return text;
    }
}

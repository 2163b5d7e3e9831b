package com.lorlator.appl.forum;

import java.util.ArrayList;
import java.util.List;

/** A category with the forums in it, for the forum tree. */
public class ForumCategoryEntry {
    private final ForumCategory category;
    private final List<ForumSummary> forums = new ArrayList<>();

    public ForumCategoryEntry(ForumCategory category) {
        this.category = category;
    }

    public ForumCategory getCategory() {
        return category;
    }

    /**
     * The live list, empty at first; forums are added to the entry through it.
     */
    public List<ForumSummary> getForums() {
        return forums;
    }
}

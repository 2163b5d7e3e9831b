package com.lorlator.appl.forum;

import com.google.common.base.Function;

/** The category id of a forum summary, as text, to group forums by category. */
public class CategoryIdFunction implements Function<ForumSummary, String> {
    private final ForumPostService service;

    public CategoryIdFunction(ForumPostService service) {
        this.service = service;
    }

    @Override
    public String apply(ForumSummary summary) {
        // Turns the int into text, e.g. category 7 gives "7"; the summary's forum must not be
        // null.
        return String.valueOf(summary.getForum().getCategoryId());
    }
}

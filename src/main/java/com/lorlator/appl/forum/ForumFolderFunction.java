package com.lorlator.appl.forum;

import com.google.common.base.Function;

/** The storage folder of a forum's files: the forum id. */
public class ForumFolderFunction implements Function<Integer, String> {
    private final ForumPostService service;

    public ForumFolderFunction(ForumPostService service) {
        this.service = service;
    }

    @Override
    public String apply(Integer forumId) {
        // Forum 42 gives folder "42"; a null id throws on unboxing.
        return Integer.toString(forumId);
    }
}

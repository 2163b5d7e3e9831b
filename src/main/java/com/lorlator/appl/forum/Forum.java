package com.lorlator.appl.forum;

/** A forum: its id, the category it is in, its title and who may write in it. */
public class Forum {
    /**
     * All fields are final and set once by the constructor.
     */
    private final int forumId;
    private final int categoryId;
    private final String title;
    private final ForumMode mode;

    public Forum(int forumId, int categoryId, String title, ForumMode mode) {
        this.forumId = forumId;
        this.categoryId = categoryId;
        this.title = title;
        this.mode = mode;
    }

    public int getForumId() {
        return forumId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public ForumMode getMode() {
        return mode;
    }
}

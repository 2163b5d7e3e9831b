/*
 * Holds a forum category's id and name as given; neither value is checked or changed.
 */
package com.lorlator.appl.forum;

/** A category of forums. */
public class ForumCategory {
    private final String id;
    private final String name;

    public ForumCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

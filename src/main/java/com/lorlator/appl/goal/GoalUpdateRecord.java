/*
 * Holds the stored state of a goal for comparison with a change: the id, the owner as a user plus
 * an email, and the name, description and category. All of these are fixed at construction.
 */
package com.lorlator.appl.goal;

import com.lorlator.appl.user.User2;

/** The stored state of a goal being changed, to compare the change with. */
public class GoalUpdateRecord {
    private final String id;
    private final User2 owner;
    /**
     * This is kept apart from owner and stored as given; nothing here derives it from the owner or
     * checks that the two agree.
     */
    private final String ownerEmail;
    private final String name;
    private final String description;
    private final String category;

    public GoalUpdateRecord(String id, User2 owner, String ownerEmail, String name, String description, String category) {
        this.id = id;
        this.owner = owner;
        this.ownerEmail = ownerEmail;
        this.name = name;
        this.description = description;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public User2 getOwner() {
        return owner;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }
}

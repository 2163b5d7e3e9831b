package com.lorlator.appl.payment;

/**
 * A payment type an organization can use.
 */
public class TypeEntry {
    private final String id;
    private final String name;

    /**
     * The id and name are fixed when the entry is made.
     */
    public TypeEntry(String id, String name) {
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

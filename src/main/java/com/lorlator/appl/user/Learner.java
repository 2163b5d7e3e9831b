package com.lorlator.appl.user;

public class Learner {
    /**
     * The id is kept as text. getId trims and parses it on every call, so a non-numeric id fails
     * there and not here.
     */
    private String id;

    public Learner(String id) {
        this.id = id;
    }

    /** The numeric id of the user. */
    public Integer getId() { return Integer.valueOf(id.trim()); }
}

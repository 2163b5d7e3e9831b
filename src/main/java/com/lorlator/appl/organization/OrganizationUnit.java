package com.lorlator.appl.organization;

/** One of a user's organisations, by name. */
public class OrganizationUnit {
    /**
     * Only the name is kept; the id is not.
     */
    private final String name;

    public OrganizationUnit(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}

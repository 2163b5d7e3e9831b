package com.lorlator.appl;

/**
 * A stored report as listed for a user: its name, description and owner.
 */
public class ReportListItem {

    /**
     * All three fields are final and set only by the constructor; none is checked for null.
     */
    private final String name;
    private final String description;
    private final String owner;

    public ReportListItem(String name, String description, String owner) {
        this.name = name;
        this.description = description;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }
}

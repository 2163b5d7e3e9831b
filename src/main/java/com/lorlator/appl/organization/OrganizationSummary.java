/*
 * Immutable value for one organisation row in a list: id, display name, whether the user may
 * manage it, its level in the tree, and its extra attributes.
 */
package com.lorlator.appl.organization;

import java.util.Map;

/** An organisation in a list: id, name, its extra attributes, and whether the user may manage it. */
public class OrganizationSummary {
    private final String id;
    private final String name;
    private final boolean manageable;
    /**
     * Built by OrganizationTransformer, every entry made by one transformer has the same level.
     */
    private final int level;
    private final Map<String, String> attributes;

    public OrganizationSummary(String id, String name, boolean manageable, int level, Map<String, String> attributes) {
        this.id = id;
        this.name = name;
        this.manageable = manageable;
        this.level = level;
        // The map is kept by reference, not copied, so whoever passed it can still change it.
        this.attributes = attributes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isManageable() {
        return manageable;
    }

    public int getLevel() {
        return level;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}

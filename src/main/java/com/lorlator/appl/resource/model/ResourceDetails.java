/*
 * Holds the name, type, description and location of a resource, fixed at construction. It is the
 * result type of ResourceNode.loadByName.
 */
package com.lorlator.appl.resource.model;

/** The name, type, description and location of a bookable resource. */
public class ResourceDetails {
    private final String name;
    private final String type;
    private final String description;
    private final String location;

    public ResourceDetails(String name, String type, String description, String location) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }
}

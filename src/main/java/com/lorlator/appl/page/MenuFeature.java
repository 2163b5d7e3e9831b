package com.lorlator.appl.page;

/**
 * A node of the menu of a page: its id, key and place in the menu tree.
 */
public class MenuFeature {

    private final String id;
    private final String key;
    /**
     * A null parent id, or one naming no other feature, makes this a root of the menu tree.
     */
    private String parentId;
    private String location;

    public MenuFeature(String id, String key) {
        this.id = id;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}

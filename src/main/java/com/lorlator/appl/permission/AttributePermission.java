package com.lorlator.appl.permission;

/** What a user may do with one object: nothing, read it, or also edit it. */
public class AttributePermission {
    static final int NONE = 0;
    static final int READ = 1;
    static final int EDIT = 2;

    private final int level;

    /**
     * The level is not checked against a range. Anything above EDIT is editable, such as the owner
     * level 3, and 0 or below grants nothing.
     */
    public AttributePermission(int level) {
        this.level = level;
    }

    public boolean isGranted() {
        return level > NONE;
    }

    public boolean isReadable() {
        return level >= READ;
    }

    public boolean canView() {
        return isReadable();
    }

    public boolean isEditable() {
        return level >= EDIT;
    }

    public boolean canEdit() {
        return isEditable();
    }
}

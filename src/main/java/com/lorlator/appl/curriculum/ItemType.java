package com.lorlator.appl.curriculum;

/**
 * The kind of an item of a curriculum: a single course or a group of courses.
 */
public enum ItemType {
    COURSE,
    GROUP;

    /** Whether the item bundles other items. */
    public boolean isBundle() {
        // Only GROUP bundles other items; a COURSE is a single item.
        return this == GROUP;
    }
}

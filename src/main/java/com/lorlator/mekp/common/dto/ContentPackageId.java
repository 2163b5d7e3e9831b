/*
 * Immutable pair of a content package id and a revision number, plus one shared zero-length string
 * array handed out by a static getter.
 */
package com.lorlator.mekp.common.dto;

/** Identifies one revision of a content package. */
public class ContentPackageId {
    private static final String[] KEY_BUFFER = new String[0];

    private final String id;
    private final int revision;

    public ContentPackageId(String id, int revision) {
        this.id = id;
        this.revision = revision;
    }

    /**
     * Returns the same array on every call; having length zero, it holds no element a caller could
     * change.
     */
    public static String[] getKeyBuffer() {
        return KEY_BUFFER;
    }

    public String getId() {
        return id;
    }

    public int getRevision() {
        return revision;
    }
}

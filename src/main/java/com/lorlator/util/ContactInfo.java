package com.lorlator.util;

import java.util.Objects;

/** A title with the code it is known by (and the internal id), as shown by a NameFormatter. */
public final class ContactInfo {
    public final String title;
    public final String code;
    public final String id;
    /** True when title and code are to be HTML-escaped when shown. */
    public final boolean escape;
    /** The title, under the names other callers read it by. */
    public final String displayName;
    /**
     * name and displayName always hold the title; nothing changes them after construction.
     */
    public final String name;
    /** The internal id. */
    public final String internalObjectId;
    /** The kind of the object, when known. */
    public final String type;

    public ContactInfo(String title, String code) {
        // With only a code given, the code also serves as the id.
        this(title, code, code, false);
    }

    public ContactInfo(String title, String code, String id) {
        this(title, code, id, false);
    }

    public ContactInfo(String title, String code, String id, String type) {
        this(title, code, id, false, type);
    }

    public ContactInfo(String title, String code, String id, boolean escape) {
        this(title, code, id, escape, null);
    }

    private ContactInfo(String title, String code, String id, boolean escape, String type) {
        this.type = type;
        this.title = title;
        this.code = code;
        this.id = id;
        this.escape = escape;
        this.displayName = title;
        this.name = title;
        this.internalObjectId = id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Only title, code and id count for equality, so two infos that differ only in escape or
        // type are equal, and hashCode matches this.
        if (!(o instanceof ContactInfo)) {
            return false;
        }
        ContactInfo other = (ContactInfo) o;
        return Objects.equals(title, other.title) && Objects.equals(code, other.code) && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, code, id);
    }

    @Override
    public String toString() {
        // For example, title "Chemistry" and code "CH101" give "Chemistry (CH101)".
        return title + " (" + code + ")";
    }
}

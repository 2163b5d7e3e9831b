/*
 * Groups the selectable values of one profile field under the field's id and name, keyed by value
 * code in insertion order.
 */
package com.lorlator.appl.user;

import java.util.LinkedHashMap;
import java.util.Map;

/** A user profile field: its number, name and the values it offers, by code. */
public class ProfileEntry {
    private Object bottom;
    private Object left;
    private Object right;
    private Object top;
    private final Integer id;
    private final String name;
    private final Map<String, UserDetail> values = new LinkedHashMap<>();

    public ProfileEntry(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void addDetail(UserDetail detail) {
        // A second detail with the same code replaces the first but keeps its place in the order.
        values.put(detail.getCode(), detail);
    }

    /**
     * Returns the live map, so changes made by callers alter this entry.
     */
    public Map<String, UserDetail> getValues() {
        return values;
    }

    /** The titles of the values, by code. */
    public Map<String, String> getAttributes() {
        // Built fresh on each call, in the same order as the values.
        Map<String, String> attributes = new LinkedHashMap<>();
        for (Map.Entry<String, UserDetail> e : values.entrySet()) {
            attributes.put(e.getKey(), e.getValue().getTitle());
        }
        return attributes;
    }
    public Object getBottom() { return bottom; }
    public Object getLeft() { return left; }
    public Object getRight() { return right; }
    public Object getTop() { return top; }
}

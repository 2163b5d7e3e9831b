package com.lorlator.appl.resource.booking;

import java.sql.Timestamp;

/**
 * A rule of a template: its id, its name and the bounds (left, top, right, bottom) of the area it
 * covers.
 */
public class Rule2 {

    private final String id;
    private final String name;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final Timestamp start;
    private final Timestamp end;

    /**
     * An area rule: start and end stay null.
     */
    public Rule2(String id, String name, int left, int top, int right, int bottom) {
        this.id = id;
        this.name = name;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.start = null;
        this.end = null;
    }

    /** A booking shown in the class schedule grid, from start to end. */
    public Rule2(String id, String name, Timestamp start, Timestamp end) {
        this.id = id;
        this.name = name;
        // A booking has no area: all bounds are zero and only start and end carry its span.
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
        this.start = start;
        this.end = end;
    }

    /**
     * Null for rules built with the area constructor.
     */
    public Timestamp getStart() {
        return start;
    }

    public Timestamp getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}

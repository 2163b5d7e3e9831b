package com.lorlator.appl.booking.model;

import com.lorlator.appl.resource.booking.Rule2;

import java.sql.Timestamp;

/** A booking of a resource (from its calendar), shown in the schedule grid from start to end. */
public class ResourceItem extends Rule2 {

    /**
     * Adds nothing to its superclass; only the type marks a resource booking.
     */
    public ResourceItem(String id, String label, Timestamp start, Timestamp end) {
        super(id, label, start, end);
    }
}

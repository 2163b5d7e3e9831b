package com.lorlator.appl.booking.model;

import com.lorlator.appl.resource.booking.Rule2;

import java.sql.Timestamp;

/** The free/busy label of a calendar entry, from start to end. */
public class StatusLabel extends Rule2 {

    /**
     * Same constructor as ResourceItem; only the type tells them apart.
     */
    public StatusLabel(String id, String label, Timestamp start, Timestamp end) {
        super(id, label, start, end);
    }
}

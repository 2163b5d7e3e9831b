package com.lorlator.util;

import com.lorlator.dao.appl.catalog.CatalogRecord;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups booking records whose periods overlap: records sorted by start join the group while they
 * start before (or when) the group's latest end. Records without a start form no group.
 */
public final class RecordGrouper {
    private final List<CatalogRecord> records;

    public RecordGrouper(List<CatalogRecord> records) {
        // The list is kept, not copied; null counts as no records.
        this.records = records == null ? new ArrayList<>() : records;
    }

    /** The groups by the start of their first record, in order of time. */
    public Map<Timestamp, List<CatalogRecord>> group() {
        List<CatalogRecord> sorted = new ArrayList<>();
        for (CatalogRecord r : records) {
            if (r.getPeriod().start.isPresent()) {
                sorted.add(r);
            }
        }
        sorted.sort(Comparator.comparing(r -> r.getPeriod().start.get()));
        Map<Timestamp, List<CatalogRecord>> groups = new LinkedHashMap<>();
        List<CatalogRecord> current = null;
        Timestamp groupEnd = null;
        for (CatalogRecord r : sorted) {
            Timestamp start = r.getPeriod().start.get();
            // A record without an end counts as ending at its start.
            Timestamp end = r.getPeriod().end.or(start);
            // after is strict, so a record starting exactly at the group's end joins it: 9-10 and
            // 10-11 form one group.
            if (current == null || start.after(groupEnd)) {
                current = new ArrayList<>();
                // A new group starts after every earlier start, so keys strictly increase and
                // never collide.
                groups.put(start, current);
                groupEnd = end;
            } else if (end.after(groupEnd)) {
                groupEnd = end;
            }
            current.add(r);
        }
        return groups;
    }
}

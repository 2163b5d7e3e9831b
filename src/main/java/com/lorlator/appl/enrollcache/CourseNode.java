package com.lorlator.appl.enrollcache;

import com.lorlator.dao.enroll.ListingEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the listing entries that became ready, in order; an entry is added once per repeat.
 */
public class CourseNode {
    private final List<ListingEntry> entries = new ArrayList<>();

    public void add(ListingEntry entry) {
        // There is no duplicate check, so an entry added twice appears twice.
        entries.add(entry);
    }

    public List<ListingEntry> getEntries() {
        // Callers get a read-only view that still shows entries added later.
        return Collections.unmodifiableList(entries);
    }
}

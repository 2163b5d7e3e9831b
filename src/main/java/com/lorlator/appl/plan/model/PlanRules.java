package com.lorlator.appl.plan.model;

import java.sql.Timestamp;
import java.util.Map;

/** Rules for the dates and entries of a learning plan. */
public class PlanRules {
    /** The earlier of the dates; null only when both are. */
    public static Timestamp earliest(Timestamp a, Timestamp b) {
        // Equal dates return b, since a.before(b) is then false.
        if (a == null) return b;
        if (b == null) return a;
        return a.before(b) ? a : b;
    }

    /** The entry of the course: the entry itself or its child entry with the course id. */
    public static CourseCacheEntry forCourse(CourseCacheEntry entry, String courseId) {
        // Falls back to the entry itself, which is null when the entry is null, when it has no
        // child with the id, or when the id is null.
        CourseCacheEntry child = getChildEntry(entry, courseId);
        return child != null ? child : entry;
    }

    /** The child entry with the code, or null. */
    public static CourseCacheEntry getChildEntry(CourseCacheEntry entry, String code) {
        // Null entry, null code or no child map all give null instead of throwing.
        if (entry == null || code == null) return null;
        Map<String, CourseCacheEntry> children = entry.getChildEntries();
        return children == null ? null : children.get(code);
    }

    /** A date overridden by another: the override when there is one, else the date. */
    public static Timestamp mergeDates(Timestamp date, Timestamp override) {
        // A non-null override always wins, even when it is later than the date.
        return override != null ? override : date;
    }

    /**
     * The plan entries of a learner's record, by course: the entry of the record's course, dated by
     * the record, with a child entry for each catalog section of the course, by the course the section
     * refers to and dated by the section. Without a record there are no entries.
     */
    public static Map<String, CourseCacheEntry> buildEntries(com.lorlator.appl.transcript.TranscriptIndex index,
            java.util.Collection<com.lorlator.appl.catalog.listing.CatalogSection> sections, StudentPlan plan,
            com.lorlator.appl.transcript.RecordEntry record, Map<String, Timestamp> overrides,
            com.lorlator.core.ContextManager cm, java.sql.Connection connection) {
        // A HashMap, so iteration order is not defined.
        Map<String, CourseCacheEntry> entries = new java.util.HashMap<>();
        // Without a record the map is empty, so resolveEntries then has nothing to override.
        if (record == null) {
            return entries;
        }
        CourseCacheEntry entry = new CourseCacheEntry();
        java.util.Date date = record.getDate();
        // A null record date stays null; otherwise it is copied as a Timestamp with the same
        // millis.
        entry.setDate(date == null ? null : new Timestamp(date.getTime()));
        Map<String, CourseCacheEntry> children = new java.util.HashMap<>();
        if (sections != null) {
            for (com.lorlator.appl.catalog.listing.CatalogSection section : sections) {
                CourseCacheEntry child = new CourseCacheEntry();
                child.setDate(section.getTimestamp());
                // Keyed by the section's target id, so a later section with the same target
                // replaces the earlier one.
                children.put(section.getTargetId(), child);
            }
        }
        // Children are always set, as an empty map when there are no sections, so later lookups
        // never meet a null map here.
        entry.setChildEntries(children);
        // Holds at most one top-level entry, keyed by the record's course id.
        entries.put(record.getCourseId(), entry);
        return entries;
    }

    /**
     * Applies the date overrides of the plan (by course) to the entries and their child entries: an
     * overridden entry takes the override as its date.
     */
    public static void resolveEntries(com.lorlator.core.ContextManager cm, java.sql.Connection connection,
            com.lorlator.appl.transcript.TranscriptIndex index, StudentPlan plan, Map<String, CourseCacheEntry> entries,
            Map<String, Timestamp> overrides) {
        // Null or empty inputs leave every entry untouched.
        if (entries == null || overrides == null || overrides.isEmpty()) {
            return;
        }
        // One overrides map serves both levels, so a code present as both a course and a child key
        // overrides both.
        for (Map.Entry<String, CourseCacheEntry> e : entries.entrySet()) {
            applyOverride(e.getKey(), e.getValue(), overrides);
            Map<String, CourseCacheEntry> children = e.getValue().getChildEntries();
            if (children != null) {
                for (Map.Entry<String, CourseCacheEntry> c : children.entrySet()) {
                    applyOverride(c.getKey(), c.getValue(), overrides);
                }
            }
        }
    }

    /**
     * Applying the same override twice gives the same result, because the date becomes the
     * override itself.
     */
    private static void applyOverride(String code, CourseCacheEntry entry, Map<String, Timestamp> overrides) {
        Timestamp override = overrides.get(code);
        if (override != null) {
            entry.setOverrideDate(override);
            // The previous date is replaced, and only the override stays recorded in overrideDate.
            entry.setDate(mergeDates(entry.getDate(), override));
        }
    }
}

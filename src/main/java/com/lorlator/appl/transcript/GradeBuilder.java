/*
 * Collects settings through chained setters, each of which returns the same builder so they can be
 * called in any order. build then turns a table of RecordEntry values for one enrollment into a
 * TermGrades. It reads the table, resolveAll, applyOverrides together with transcriptEntry,
 * summarize, period and code.
 */
package com.lorlator.appl.transcript;

import com.google.common.collect.Table;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.core.ContextManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Summarizes the transcript records of one enrollment into the grades of a term.
 */
public class GradeBuilder {

    private Table<String, String, RecordEntry> table;
    private ContextManager context;
    private Object mode;
    private String code;
    private Object scope;
    private boolean blockReenroll;
    private String period;
    private List<?> sections = new ArrayList<>();
    private boolean resolveAll;
    private TranscriptEntry2 transcriptEntry;
    private boolean summarize;
    private boolean overrides;
    private final List<ChargeItem> charges = new ArrayList<>();

    public GradeBuilder table(Table<String, String, RecordEntry> table) {
        this.table = table;
        return this;
    }

    public GradeBuilder context(ContextManager context) {
        this.context = context;
        return this;
    }

    public GradeBuilder mode(Object mode) {
        this.mode = mode;
        return this;
    }

    public GradeBuilder code(String code) {
        this.code = code;
        return this;
    }

    public GradeBuilder scope(Object scope) {
        this.scope = scope;
        return this;
    }

    public GradeBuilder blockReenroll(boolean blockReenroll) {
        this.blockReenroll = blockReenroll;
        return this;
    }

    public GradeBuilder period(String period) {
        this.period = period;
        return this;
    }

    public GradeBuilder sections(java.util.Collection<?> sections) {
        // Copies the given collection, so later changes to it don't reach the builder; passing
        // null throws NullPointerException.
        this.sections = new ArrayList<>(sections);
        return this;
    }

    public GradeBuilder resolveAll(boolean resolveAll) {
        this.resolveAll = resolveAll;
        return this;
    }

    public GradeBuilder transcriptEntry(TranscriptEntry2 transcriptEntry) {
        this.transcriptEntry = transcriptEntry;
        return this;
    }

    public GradeBuilder summarize(boolean summarize) {
        this.summarize = summarize;
        return this;
    }

    public GradeBuilder applyOverrides(boolean overrides) {
        this.overrides = overrides;
        return this;
    }

    public GradeBuilder charge(ChargeItem charge) {
        // Null charges are skipped, and the others accumulate in call order.
        if (charge != null) {
            charges.add(charge);
        }
        return this;
    }

    /**
     * The grades of the term: one entry per record that counts (completed ones, or all with resolveAll);
     * null when no record counts. Several courses are combined into one when summarizing.
     */
    public TermGrades build() {
        // A missing or empty table yields null, the same result as a table in which no record
        // counts.
        if (table == null || table.isEmpty()) {
            return null;
        }
        Set<String> courseIds = new LinkedHashSet<>();
        List<GradeEntry> grades = new ArrayList<>();
        String sectionId = null;
        // The order of the table's values() fixes the order of the grades and course ids, and
        // decides which record's class id becomes the section.
        for (RecordEntry entry : table.values()) {
            boolean counts = resolveAll || CourseStatus.isComplete(entry.getStatus());
            // With overrides on, the record whose id equals the transcript entry's id counts even
            // when it is incomplete and resolveAll is off.
            if (overrides && transcriptEntry != null && entry.getId() != null && entry.getId().equals(transcriptEntry.getId())) {
                counts = true;
            }
            if (!counts) {
                continue;
            }
            // The set keeps each course id once, in the order it is first seen.
            courseIds.add(entry.getCourseId());
            grades.add(new GradeEntry(entry.getId(), entry.getCourseId(), entry.getCourse().getLanguageKey()));
            // The section is the first non-null class id among the counting records, so a later
            // record's id takes over if the first one's is null.
            if (sectionId == null) {
                sectionId = entry.getClassId();
            }
        }
        if (grades.isEmpty()) {
            return null;
        }
        // Grades are combined only when summarize is on and there are at least two distinct
        // courses: records for courses A, A, B give two ids, so combined is true, while A, A gives
        // false.
        boolean combined = summarize && courseIds.size() > 1;
        // The term label is period when it is set, otherwise code; the course id set is copied
        // into a list.
        return new TermGrades(combined, new ArrayList<>(courseIds), period != null ? period : code, sectionId, grades);
    }
}

/*
 * Holds one user key and, once it is set, the merged record table for that key. It serves both as
 * the state a RelationLoader reads and as an eligibility context keyed by that user. merge builds
 * a fresh table from a primary and a secondary table, and the caller stores it with setMerged;
 * getCells and getMerged then return it, and before that both return null. As a context it reports
 * the key as its name and user id, and answers null for access code, target, transcript, type,
 * kind and source.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.core.maintenance.CourseRecord;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.dao.records.RecordSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one user key while the counter loads them, and their merged table.
 */
public final class MergeContext implements EligibilityContext {
    private final String key;
    /**
     * Null until setMerged is called; LoaderFactory.MERGED treats a null or empty table as having
     * no records.
     */
    private Table<String, String, List<CourseRecord>> merged;

    public MergeContext(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The primary records, completed by the secondary records of the cells the primary ones lack. */
    public Table<String, String, List<CourseRecord>> merge(Table<String, String, List<CourseRecord>> primary,
            Table<String, String, List<CourseRecord>> secondary) {
        // Each cell's list is copied into a new ArrayList, so the result can be changed without
        // touching the lists of either input table.
        Table<String, String, List<CourseRecord>> result = HashBasedTable.create();
        for (Table.Cell<String, String, List<CourseRecord>> cell : primary.cellSet()) {
            result.put(cell.getRowKey(), cell.getColumnKey(), new ArrayList<>(cell.getValue()));
        }
        // Secondary cells only fill gaps: for example, if primary has (u1,k1) and secondary has
        // (u1,k1) and (u1,k2), the result keeps primary's (u1,k1) list and adds secondary's
        // (u1,k2).
        for (Table.Cell<String, String, List<CourseRecord>> cell : secondary.cellSet()) {
            if (!result.contains(cell.getRowKey(), cell.getColumnKey())) {
                result.put(cell.getRowKey(), cell.getColumnKey(), new ArrayList<>(cell.getValue()));
            }
        }
        return result;
    }

    public void setMerged(Table<String, String, List<CourseRecord>> merged) {
        this.merged = merged;
    }

    public Table<String, String, List<CourseRecord>> getMerged() {
        return merged;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public Table<String, String, List<CourseRecord>> getCells() {
        return merged;
    }

    /** A merge context is not typed: it gathers the records of one user key. */
    @Override
    public String getType() {
        return null;
    }

    @Override
    public String getKind() {
        return null;
    }

    @Override
    public RecordSource getSource() {
        return null;
    }

    @Override
    public String getUserId() {
        // The key doubles as the user id, so ContextFilter matches the records whose transcript
        // user id equals the key.
        return key;
    }

    @Override
    public String getAccessCode() {
        return null;
    }

    @Override
    public EnrollmentRecord getTarget() {
        // Overrides the throwing default, so a merge context answers null here instead of raising
        // UnsupportedOperationException.
        return null;
    }

    @Override
    public TranscriptEntry2 getTranscript() {
        return null;
    }
}

/*
 * An EligibilityContext that carries only a name and a table of course-record lists keyed by row
 * and column. Its type, kind, source and transcript accessors throw AssertionError, so callers can
 * use only getName and getCells. mergeCells folds one record table into another in place.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.collect.Table;
import com.google.common.collect.Table.Cell;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.core.maintenance.CourseRecord;
import com.lorlator.dao.records.RecordSource;

import java.util.List;

public class TableSource implements EligibilityContext {
    
	private String name;
    /**
     * Null until setCells is called.
     */
    private Table<String, String, List<CourseRecord>> cells;

    public TableSource(final String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setCells(final Table<String, String, List<CourseRecord>> cells) {
        this.cells = cells;
    }

    @Override
    public Table<String, String, List<CourseRecord>> getCells() {
        return this.cells;
    }

    @Override
    public String getType() {
        throw new AssertionError();
    }

    @Override
    public String getKind() {
        throw new AssertionError();
    }

    @Override
    public RecordSource getSource() {
        throw new AssertionError();
    }

    @Override
    public TranscriptEntry2 getTranscript() {
        throw new AssertionError();
    }
    
    /**
     * Changes and returns target. A cell missing from target takes source's list object itself,
     * not a copy, so later additions to that cell also change the list in source.
     */
    Table<String, String, List<CourseRecord>> mergeCells(
            final Table<String, String, List<CourseRecord>> target,
            final Table<String, String, List<CourseRecord>> source) {

        final int level = Counter.getLevel();

        for (final Cell<String, String, List<CourseRecord>> sourceCell : source.cellSet()) {
            final List<CourseRecord> targetRecords = target.get(sourceCell.getRowKey(), sourceCell.getColumnKey());

            if (targetRecords == null) {
                target.put(sourceCell.getRowKey(), sourceCell.getColumnKey(), sourceCell.getValue());
                if (level == 0) {
                    continue;
                }
            }
            // An empty source list is skipped. A non-empty one is appended after the records
            // already in target's list.
            if (!sourceCell.getValue().isEmpty()) {
                targetRecords.addAll(sourceCell.getValue());
            }
            if (level != 0) {
                break;
            }
        }
        
        return target;
    }
}

/*
 * Tests course sessions against one imported training record. The record's start and end dates are
 * turned into timestamps once, in the constructor, through the importer. A session then passes
 * only when its date range has exactly those two bounds.
 */
package com.lorlator.traininghistory.sync;

import com.google.common.base.Predicate;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.util.DateRange;
import com.netdimensions._2010._03.traininghistory.TrainingRecord;

import java.sql.Timestamp;
import java.util.Objects;

/** Keeps the sessions of a course whose dates are those of an imported training record. */
final class RecordMatcher implements Predicate<CourseSession> {
    private final Timestamp start;
    private final Timestamp end;

    RecordMatcher(TrainingHistoryImporter importer, TrainingRecord record) {
        this.start = TrainingHistoryImporter.toTimestampOf(importer, record.getStartDate());
        this.end = TrainingHistoryImporter.toTimestampOf(importer, record.getEndDate());
    }

    @Override
    public boolean apply(CourseSession session) {
        DateRange<Timestamp> range = session.getDateRange();
        // Objects.equals lets a null record date match only a null bound. A session with no date
        // range never matches.
        return range != null && Objects.equals(start, range.getStart()) && Objects.equals(end, range.getEnd());
    }
}

/*
 * Tests whether a transcript item can show by checking its status against hidden, then an optional
 * view filter, then an optional completion date range.
 */
package com.lorlator.appl.transcript;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.util.DateRange;
import com.lorlator.view.util.ViewFilter;

import java.sql.Timestamp;
import java.util.function.Predicate;

/**
 * True for transcript items that can show: not hidden, accepted by the view filter, and within the completion
 * date filter.
 */
public class ItemCheckContext implements Predicate<TranscriptItem> {

    private final TranscriptLoader loader;
    private final DateRange<Timestamp> completionDateFilter;
    private final ViewFilter viewFilter;
    private final Object scope;

    public ItemCheckContext(TranscriptLoader loader, DateRange<Timestamp> completionDateFilter, ViewFilter viewFilter,
            Object scope) {
        this.loader = loader;
        this.completionDateFilter = completionDateFilter;
        this.viewFilter = viewFilter;
        this.scope = scope;
    }

    @Override
    public boolean test(TranscriptItem item) {
        // Null items and items with a hidden status fail before either filter is consulted.
        if (item == null || CourseStatus.isHidden(item.status)) {
            return false;
        }
        // A null view filter accepts every item. A missing or empty date filter, or an item with
        // no date range or an empty one, lets the item through; otherwise the item's range must
        // overlap the filter.
        return (viewFilter == null || viewFilter.accepts(item)) && (completionDateFilter == null
                || completionDateFilter.isEmpty() || item.dateRange == null || item.dateRange.isEmpty()
                || item.overlaps(completionDateFilter));
    }
}

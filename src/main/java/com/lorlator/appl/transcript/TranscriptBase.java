package com.lorlator.appl.transcript;

import com.lorlator.util.DateRange;

import java.util.Collection;
import java.util.Date;

/**
 * Time range checks shared by the transcript services.
 */
public abstract class TranscriptBase {

    /** True when the ranges share a moment; an open start or end reaches without limit. */
    protected static boolean overlaps(DateRange<? extends Date> a, DateRange<? extends Date> b) {
        // A missing range overlaps nothing.
        if (a == null || b == null) {
            return false;
        }
        // Bounds are inclusive: ranges over days 1 to 10 and 10 to 20 overlap on day 10. A null
        // bound is open.
        boolean aStartsBeforeBEnds = a.getStart() == null || b.getEnd() == null || !a.getStart().after(b.getEnd());
        boolean bStartsBeforeAEnds = b.getStart() == null || a.getEnd() == null || !b.getStart().after(a.getEnd());
        return aStartsBeforeBEnds && bStartsBeforeAEnds;
    }

    /** True when a range of the first collection overlaps a range of the second. */
    protected static boolean rangesOverlap(Collection<? extends DateRange<? extends Date>> first,
            Collection<? extends DateRange<? extends Date>> second) {
        // Stops at the first overlapping pair; an empty collection gives false.
        for (DateRange<? extends Date> a : first) {
            for (DateRange<? extends Date> b : second) {
                if (overlaps(a, b)) {
                    return true;
                }
            }
        }
        return false;
    }
}

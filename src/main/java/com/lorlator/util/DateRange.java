package com.lorlator.util;

import com.google.common.base.Optional;

import java.util.Date;

/** A span between two points in time; either end may be open. */
public final class DateRange<T> implements Comparable<DateRange<T>> {
    public final Optional<T> start;
    public final Optional<T> end;
    /** The same ends under the names from/to. */
    public final Optional<T> from;
    public final Optional<T> to;
    /** The end under the name endDate. */
    public final Optional<T> endDate;

    public DateRange(T start, T end) {
        this(Optional.fromNullable(start), Optional.fromNullable(end));
    }

    /**
     * from, to and endDate are the same Optionals as start and end and never differ from them.
     */
    private DateRange(Optional<T> start, Optional<T> end) {
        this.start = start;
        this.end = end;
        this.from = start;
        this.to = end;
        this.endDate = end;
    }

    public static <T> DateRange<T> of(Optional<T> start, Optional<T> end) {
        return new DateRange<>(start, end);
    }

    /** Without either end. */
    public static <T> DateRange<T> empty() {
        // The casts make this call the public constructor, which wraps null as absent.
        return new DateRange<>((T) null, (T) null);
    }

    /** From now on, without an end. */
    public static DateRange<java.sql.Timestamp> current() {
        return new DateRange<>(new java.sql.Timestamp(System.currentTimeMillis()), null);
    }

    public T getStart() {
        return start.orNull();
    }

    public T getEnd() {
        return end.orNull();
    }

    /** True when the range ended before the time. */
    public boolean isExpired(Date time) {
        // Only a Date end can expire. An open end, or an end of another type, never does. An end
        // equal to the time is not yet expired.
        return end.isPresent() && end.get() instanceof Date && ((Date) end.get()).before(time);
    }

    /** True when neither end is set. */
    public boolean isEmpty() {
        return !start.isPresent() && !end.isPresent();
    }

    /** True when both ends are set. */
    public boolean isDefined() {
        return start.isPresent() && end.isPresent();
    }

    /** True when the date lies within the range; an open end holds every date on its side. */
    public boolean contains(Date date) {
        // Both ends are inclusive: a date equal to either end lies within. Ends that are not Dates
        // are treated as open.
        if (date == null) {
            return false;
        }
        if (start.isPresent() && start.get() instanceof Date && date.before((Date) start.get())) {
            return false;
        }
        return !(end.isPresent() && end.get() instanceof Date && date.after((Date) end.get()));
    }

    /** True when the number lies within a range of numbers; an open end holds every number on its side. */
    public boolean contains(int value) {
        // Set ends must be Numbers, or this throws ClassCastException. Both ends are inclusive: 1
        // to 5 contains 1 and 5.
        return !(start.isPresent() && ((Number) start.get()).intValue() > value)
                && !(end.isPresent() && ((Number) end.get()).intValue() < value);
    }

    /** True when the ranges share a moment; an open end reaches without limit. */
    public boolean overlaps(DateRange<T> other) {
        // Ranges that only touch overlap: an end equal to the other's start is not before it.
        return !(before(end, other.start) || before(other.end, start));
    }

    /** Whether a set end lies before a set start (Dates or Calendars). */
    private static <T> boolean before(Optional<T> end, Optional<T> start) {
        if (!end.isPresent() || !start.isPresent()) {
            return false;
        }
        return millis(end.get()) < millis(start.get());
    }

    private static long millis(Object time) {
        // Any value that is not a Calendar must be a Date, or this throws ClassCastException.
        return time instanceof java.util.Calendar ? ((java.util.Calendar) time).getTimeInMillis() : ((Date) time).getTime();
    }

    /** By start, then by end; an open start comes first, an open end last. */
    @Override
    public int compareTo(DateRange<T> other) {
        int result = compareEnds(start, other.start, -1);
        return result != 0 ? result : compareEnds(end, other.end, 1);
    }

    private static <T> int compareEnds(Optional<T> a, Optional<T> b, int openOrder) {
        if (!a.isPresent() || !b.isPresent()) {
            // With openOrder -1, an absent end compares below a present one, so an open start
            // sorts first. With 1 it sorts last, so an open end sorts last. Two absent ends
            // compare equal.
            return a.isPresent() == b.isPresent() ? 0 : a.isPresent() ? -openOrder : openOrder;
        }
        return Long.compare(millis(a.get()), millis(b.get()));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DateRange)) {
            return false;
        }
        DateRange<?> other = (DateRange<?>) o;
        // equals compares the values themselves, whereas compareTo compares instants. A Date and a
        // Calendar for the same instant therefore compare 0 but are not equal.
        return start.equals(other.start) && end.equals(other.end);
    }

    @Override
    public int hashCode() {
        return 31 * start.hashCode() + end.hashCode();
    }

    @Override
    public String toString() {
        return "[" + start.orNull() + " - " + end.orNull() + "]";
    }
}

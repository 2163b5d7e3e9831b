/*
 * A span whose ends are held as Guava Optionals, where null means an open end. The getters turn an
 * absent end back into null, and equality compares both ends.
 */
package com.lorlator.util;

import com.google.common.base.Optional;

import java.util.Objects;

/** A span between two values, either of which may be open (absent). */
public final class Range<T> {
    public final Optional<T> from;
    public final Optional<T> to;

    public Range(T from, T to) {
        // fromNullable turns null into absent, so new Range(null, 5) is open below.
        this.from = Optional.fromNullable(from);
        this.to = Optional.fromNullable(to);
    }

    public T getFrom() {
        return from.orNull();
    }

    public T getTo() {
        return to.orNull();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Range && from.equals(((Range<?>) o).from) && to.equals(((Range<?>) o).to);
    }

    @Override
    public int hashCode() {
        return Objects.hash(from, to);
    }

    @Override
    public String toString() {
        return "[" + from.orNull() + ", " + to.orNull() + "]";
    }
}

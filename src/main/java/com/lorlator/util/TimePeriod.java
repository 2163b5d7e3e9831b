/*
 * Immutable amount of a duration unit; neither value is checked, and toString writes the amount, a
 * space and the unit's own text.
 */
package com.lorlator.util;

/** An amount of a duration unit, e.g. 30 days. */
public final class TimePeriod {
    /** No period: 0 days. */
    public static final TimePeriod DEFAULT = new TimePeriod(0, DurationUnit.DAYS);

    private final int amount;
    private final DurationUnit unit;

    public TimePeriod(int amount, DurationUnit unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public int getAmount() {
        return amount;
    }

    public DurationUnit getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return amount + " " + unit;
    }
}

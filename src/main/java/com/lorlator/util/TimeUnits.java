package com.lorlator.util;

/** Duration units by their stored id, the java.util.Calendar field they count. */
public final class TimeUnits {
    private TimeUnits() {
    }

    /** The unit of the stored id; IllegalArgumentException for an unknown id. */
    public static DurationUnit fromId(int calendarField) {
        // Linear search; the first unit whose Calendar field equals the id is returned.
        for (DurationUnit unit : DurationUnit.values()) {
            if (unit.calendarField == calendarField) {
                return unit;
            }
        }
        throw new IllegalArgumentException("Unknown time unit " + calendarField);
    }
}

package com.lorlator.appl.planning.schedule;

/** What a combined resource plan shows. */
public enum ScheduleKind {
    /**
     * Ordinals follow declaration order, so inserting constants before the end shifts them.
     */
    FACILITIES,
    INSTRUCTORS,
    EQUIPMENT
}

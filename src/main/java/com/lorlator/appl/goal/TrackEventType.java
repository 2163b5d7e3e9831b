package com.lorlator.appl.goal;

/** What a tracking entry of a goal records. */
public enum TrackEventType {
    /**
     * Ordinals follow declaration order, so inserting or reordering constants changes them.
     */
    CREATED,
    MANUAL_TRACK,
    AUTO_TRACK
}

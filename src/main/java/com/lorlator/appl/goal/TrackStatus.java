package com.lorlator.appl.goal;

/** Progress state of a goal as a tracking entry records it. */
public enum TrackStatus {
    /**
     * Ordinals follow declaration order, PENDING being 0.
     */
    PENDING,
    IN_PROGRESS,
    COMPLETED
}

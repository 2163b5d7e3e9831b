package com.lorlator.appl.sync;

/**
 * How the records of a synchronized course are merged: kept as they are, or merged into the
 * effective record of each code.
 */
public enum MergeMode {
    /**
     * NONE keeps every record of a code; EFFECTIVE folds records sharing a code into one.
     */
    NONE,
    EFFECTIVE
}

package com.lorlator.appl.sync;

import com.lorlator.appl.enroll.cache.filter.FilterRule;

/**
 * Which records of a synchronized course are counted: all of them, or only the current ones.
 */
public enum FilterScope {
    ALL,
    CURRENT;

    /** The rule that keeps the records of this scope. */
    public FilterRule createFilter() {
        // Every scope returns a new FilterRule, built the same way.
        return new FilterRule();
    }
}

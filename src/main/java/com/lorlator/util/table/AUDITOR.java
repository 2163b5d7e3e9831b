package com.lorlator.util.table;

import java.util.Map;

/** A source of a table to export: builds the table for the given parameters and export options. */
public interface AUDITOR {
    /**
     * Returns this package's TraversalDirection, the table, not the instrumentation one.
     */
    TraversalDirection getTable(Map<String, ?> parameters, Object options);
}

package com.lorlator.newreports.generators;

import java.util.ArrayList;
import java.util.List;

/** One row of an audit trail: its field values in column order. */
public class AuditRecord {
    final List<String> values;

    public AuditRecord(List<String> values) {
        // Copied, so later changes to the caller's list do not change the record.
        this.values = new ArrayList<>(values);
    }

    public int getFieldCount() {
        return values.size();
    }

    /**
     * Columns count from zero. An index outside the record throws IndexOutOfBoundsException.
     */
    public String getValue(int column) {
        return values.get(column);
    }
}

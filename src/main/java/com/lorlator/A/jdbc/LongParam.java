/*
 * Carries one primitive long, bound with setLong at the given 1-based index; toString gives its
 * decimal text for traces, and no SQL NULL can be bound.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** A long value. */
public class LongParam implements SqlParam {
    private final long value;

    public LongParam(long value) {
        this.value = value;
    }

    @Override
    public void applyTo(PreparedStatement ps, int index) throws SQLException {
        ps.setLong(index, value);
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}

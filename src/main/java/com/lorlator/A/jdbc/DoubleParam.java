/*
 * Carries one double into a prepared statement: applyTo binds it with setDouble at the 1-based
 * index it is given, and toString supplies its text for parameter traces.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** A double value. */
public class DoubleParam implements SqlParam {
    private final double value;

    public DoubleParam(double value) {
        this.value = value;
    }

    @Override
    public void applyTo(PreparedStatement ps, int index) throws SQLException {
        ps.setDouble(index, value);
    }

    @Override
    public String toString() {
        return Double.toString(value);
    }
}

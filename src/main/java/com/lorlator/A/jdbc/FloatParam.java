/*
 * Carries one float into a prepared statement, bound with setFloat at the given 1-based index;
 * toString gives the Float text, so 0.1f traces as 0.1.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** A float value. */
public class FloatParam implements SqlParam {
    private final float value;

    public FloatParam(float value) {
        this.value = value;
    }

    @Override
    public void applyTo(PreparedStatement ps, int index) throws SQLException {
        ps.setFloat(index, value);
    }

    @Override
    public String toString() {
        return Float.toString(value);
    }
}

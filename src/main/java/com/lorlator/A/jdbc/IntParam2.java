/*
 * Carries one primitive int, bound with setInt at the given 1-based index; having no null state,
 * it can never bind SQL NULL, unlike IntegerParam.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** An int value. */
public class IntParam2 implements SqlParam {
    private final int value;

    public IntParam2(int value) {
        this.value = value;
    }

    @Override
    public void applyTo(PreparedStatement ps, int index) throws SQLException {
        ps.setInt(index, value);
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}

/*
 * Binds a boxed Integer with setInt, or SQL NULL of type INTEGER when it is null; toString shows
 * the number or the word null.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/** An Integer value; null binds SQL NULL. */
public class IntegerParam implements SqlParam {
    private final Integer value;

    public IntegerParam(Integer value) {
        this.value = value;
    }

    @Override
    public void applyTo(PreparedStatement ps, int index) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.INTEGER);
        } else {
            // Unboxing happens only here, after the null test, so a null value never reaches
            // setInt.
            ps.setInt(index, value);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

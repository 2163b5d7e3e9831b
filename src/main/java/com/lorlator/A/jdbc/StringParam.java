/*
 * Wraps one string for binding into a prepared statement. applyTo sets it at the given parameter
 * index, and toString renders it for display.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/** A string value; null binds SQL NULL. */
public class StringParam implements SqlParam {
    private final String value;

    public StringParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void applyTo(PreparedStatement ps, int index) throws SQLException {
        if (value == null) {
            // Types.VARCHAR gives the driver a SQL type for the null, since there is no value to
            // infer one from.
            ps.setNull(index, Types.VARCHAR);
        } else {
            ps.setString(index, value);
        }
    }

    @Override
    public String toString() {
        // For example, abc shows as 'abc', while null shows as bare NULL.
        return value == null ? "NULL" : "'" + value + "'";
    }
}

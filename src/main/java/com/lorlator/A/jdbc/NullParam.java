/*
 * Binds SQL NULL of a fixed java.sql.Types code with setNull; QueryRunner.toParams builds one with
 * Types.NULL for each null value, and traces show NULL.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** SQL NULL of a given java.sql.Types type. */
public class NullParam implements SqlParam {
    private final int sqlType;

    public NullParam(int sqlType) {
        this.sqlType = sqlType;
    }

    @Override
    public void applyTo(PreparedStatement ps, int index) throws SQLException {
        ps.setNull(index, sqlType);
    }

    @Override
    public String toString() {
        return "NULL";
    }
}

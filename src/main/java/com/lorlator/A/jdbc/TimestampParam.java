/*
 * Holds one point in time as a java.sql.Timestamp and binds it to a prepared statement parameter,
 * or SQL NULL when absent. now() builds one from the system clock.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/** A timestamp value; null binds SQL NULL. */
public class TimestampParam implements SqlParam {
    private final Timestamp value;

    public TimestampParam(Date value) {
        // A Timestamp is kept as given, and any other Date is converted through its epoch
        // milliseconds, so precision finer than a millisecond survives only when a Timestamp is
        // passed.
        this.value = value == null ? null
                : value instanceof Timestamp ? (Timestamp) value : new Timestamp(value.getTime());
    }

    /** The current time. */
    public static TimestampParam now() {
        return new TimestampParam(new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void applyTo(PreparedStatement ps, int index) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.TIMESTAMP);
        } else {
            ps.setTimestamp(index, value);
        }
    }

    @Override
    public String toString() {
        // String.valueOf turns a null value into the text null.
        return String.valueOf(value);
    }
}

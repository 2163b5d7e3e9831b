/*
 * Binds a Joda-Time instant as a JDBC timestamp, or as a typed SQL NULL when it holds null;
 * toString shows the instant, or the word null, in traces.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.joda.time.Instant;

/** A point in time, bound as a timestamp; null binds SQL NULL. */
public class InstantParam implements SqlParam {
    private final Instant value;

    public InstantParam(Instant value) {
        this.value = value;
    }

    @Override
    public void applyTo(PreparedStatement ps, int index) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.TIMESTAMP);
        } else {
            // The Timestamp is built from the instant's epoch milliseconds, so an instant of 0 ms
            // binds the Unix epoch, to millisecond precision.
            ps.setTimestamp(index, new Timestamp(value.getMillis()));
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

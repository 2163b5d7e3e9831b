package com.lorlator.A.jdbc;

import com.lorlator.util.BooleanFormat;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Ways to read a query as one Boolean. */
public enum QueryFlags implements ResultSetExtractor<Boolean> {
    /** True when the query returns a row. */
    DEFAULT,
    /** True when the query returns a row. */
    EXISTS,
    /** The flag in the first column of the first row; false when there is no row. */
    BOOLEAN {
        @Override
        public Boolean extractData(ResultSet rs) throws SQLException {
            // No row gives false without reading column 1; BooleanFormat decides which texts count
            // as true.
            return rs.next() && BooleanFormat.parse(rs.getString(1));
        }
    };

    @Override
    public Boolean extractData(ResultSet rs) throws SQLException {
        // DEFAULT and EXISTS only ask whether a first row exists; the row's values are not read.
        return rs.next();
    }
}

package com.lorlator.util;

import java.sql.ResultSet;
import java.sql.Statement;

/** Closing of JDBC objects; null is skipped and a failure to close is logged. */
public final class DbUtil {
    private DbUtil() {
    }

    public static void closeResultSet(ResultSet rs) {
        ResourceUtil.close(rs);
    }

    public static void closeStatement(Statement statement) {
        // By the JDBC rule, closing a Statement also closes its current ResultSet.
        ResourceUtil.close(statement);
    }
}

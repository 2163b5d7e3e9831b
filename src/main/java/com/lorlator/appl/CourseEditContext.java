package com.lorlator.appl;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The database context of an edit of the catalog: the edit runs in one transaction of its connection.
 */
public class CourseEditContext {

    private final Connection connection;
    private boolean prepared;

    public CourseEditContext(Connection connection) {
        this.connection = connection;
    }

    /** Checks that the connection can be used for the edit. */
    public void prepare() {
        try {
            // A closed connection fails the same way as a missing one; an error from isClosed
            // itself is wrapped just below.
            if (connection == null || connection.isClosed()) {
                throw new AppException("No open connection for the edit");
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        // Set only after the check passes, so begin() runs prepare() again until one succeeds.
        prepared = true;
    }

    /** Starts the transaction of the edit. */
    public void begin() {
        if (!prepared) {
            prepare();
        }
        try {
            // The statements that follow form one transaction until the connection is committed or
            // rolled back.
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}

package com.lorlator.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Ending the work of a connection when it failed; failures to do so are logged. */
public final class TransactionHelper {
    private static final Logger LOG = Logger.getLogger(TransactionHelper.class.getName());

    private TransactionHelper() {
    }

    /** Rolls back what the connection did since its last commit. */
    public static void rollback(Connection connection) {
        try {
            // In auto-commit mode each statement is already committed, so there is nothing to roll
            // back.
            if (!connection.getAutoCommit()) {
                connection.rollback();
            }
        } catch (SQLException e) {
            // Logged, not thrown, so a caller in a catch or finally block keeps its own exception.
            LOG.log(Level.WARNING, "rollback failed", e);
        }
    }

    /** Rolls back what was left uncommitted and puts the connection back in auto-commit mode. */
    public static void cleanup(Connection connection) {
        // Rollback must come first, because turning auto-commit on commits the open transaction
        // and would keep the failed work.
        rollback(connection);
        try {
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            LOG.log(Level.WARNING, "cleanup failed", e);
        }
    }
}

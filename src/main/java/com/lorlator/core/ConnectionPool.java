package com.lorlator.core;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Hands out JDBC connections to the database named by the JDBC URL setting and keeps returned ones for reuse.
 */
public final class ConnectionPool {

    private final String url;
    private final String user;
    private final String password;
    private final int maxIdle;
    /**
     * A stack guarded by synchronizing on itself: the connection returned most recently is reused
     * first.
     */
    private final Deque<Connection> idle = new ArrayDeque<>();

    public ConnectionPool(final String url, final String user, final String password, final int maxIdle) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.maxIdle = maxIdle;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns an open connection in auto-commit mode.
     *
     * @param owner the object that will use the connection (named in the error message when none can be opened)
     */
    public Connection acquire(final Object owner) {
        synchronized (idle) {
            while (!idle.isEmpty()) {
                final Connection connection = idle.pop();
                try {
                    // Each idle connection is checked for up to 2 seconds while the lock is held.
                    // A closed or failing one is discarded and the next one tried.
                    if (!connection.isClosed() && connection.isValid(2)) {
                        return connection;
                    }
                } catch (final SQLException e) {
                    // a broken connection is dropped; try the next one
                }
            }
        }
        // Opened outside the lock, so a slow open does not hold up other callers. Only idle
        // connections are capped; open ones have no limit here.
        try {
            return DriverManager.getConnection(url, user, password);
        } catch (final SQLException e) {
            throw new IllegalStateException("No database connection for " + owner + " at " + url + ": " + e.getMessage(), e);
        }
    }

    /**
     * Takes a connection back: rolls back what was left uncommitted and keeps it for reuse, or closes it.
     */
    public void release(final Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            if (connection.isClosed()) {
                return;
            }
            // Uncommitted work is rolled back and auto-commit restored, so the next borrower
            // starts with a clean connection.
            if (!connection.getAutoCommit()) {
                connection.rollback();
                connection.setAutoCommit(true);
            }
            synchronized (idle) {
                // A maxIdle of 0 or less closes every returned connection.
                if (idle.size() < maxIdle) {
                    idle.push(connection);
                    return;
                }
            }
            connection.close();
        } catch (final SQLException e) {
            // On any failure while taking it back, the connection is closed rather than kept.
            try {
                connection.close();
            } catch (final SQLException ignored) {
                // already broken
            }
        }
    }

    public Connection borrow(final Object owner) {
        return acquire(owner);
    }

    public void giveBack(final Connection connection) {
        release(connection);
    }

    /**
     * Closes the idle connections.
     */
    public void close() {
        // Only idle connections are closed; connections in use are not touched.
        synchronized (idle) {
            while (!idle.isEmpty()) {
                try {
                    idle.pop().close();
                } catch (final SQLException e) {
                    // closing anyway
                }
            }
        }
    }
}

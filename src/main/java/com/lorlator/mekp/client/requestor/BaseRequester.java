package com.lorlator.mekp.client.requestor;

import com.lorlator.core.ContextManager;
import com.lorlator.mekp.common.messages.BaseMessage;
import com.lorlator.mekp.common.messages.MekpRequest;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.mekp.common.messages.SyncType;
import com.lorlator.util.logging.AppLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A synchronization request of the offline client: it builds the message of its kind, and handles
 * the host's answer, each record in a transaction of its own. The features the client offers and
 * those it restricts are the settings lorlator.mekp.features and lorlator.mekp.restrictedFeatures
 * (comma separated).
 *
 * @param <R> what handling the answer gives
 */
public abstract class BaseRequester<R> {
    protected final ContextManager menuFeatures;
    protected final String userId;
    protected final String queueName;
    protected final Set<String> availableFeatures;
    protected final Set<String> restrictedFeatures;
    private Connection transactionConnection;

    protected BaseRequester(ContextManager menuFeatures, String userId, String queueName) {
        this.menuFeatures = menuFeatures;
        this.userId = userId;
        this.queueName = queueName;
        // Both sets are read once, at construction, so a change to the settings takes effect only
        // for a new requester.
        this.availableFeatures = features(menuFeatures, "lorlator.mekp.features");
        this.restrictedFeatures = features(menuFeatures, "lorlator.mekp.restrictedFeatures");
    }

    protected abstract BaseMessage buildRequestMessage();

    protected abstract SyncType getSyncType();

    /** The request to send to the host: the message of this kind from this client. */
    public MekpRequest createRequest() {
        return MekpRequest.create(menuFeatures.getMekpConfiguration().getClientId(), getSyncType(), buildRequestMessage(),
                menuFeatures.getMekpConfiguration().getClientVersion(), availableFeatures, restrictedFeatures, false);
    }

    public abstract R handleResponse(ResponseMessage responseMessage);

    /**
     * Runs the work in one transaction of the client database: committed when it completes, rolled
     * back (and null returned) when it fails.
     */
    protected <T> T executeInTransaction(MekpTxWrapper<T> work) {
        Connection connection = menuFeatures.getConnection();
        // Kept so that getSession can hand the connection of the running transaction to
        // subclasses.
        transactionConnection = connection;
        // Starts true, so if reading the mode fails, the finally block still restores auto-commit.
        boolean autoCommit = true;
        try {
            autoCommit = connection.getAutoCommit();
            // With auto-commit off, all of the work commits or rolls back together.
            connection.setAutoCommit(false);
            T result = work.onTransaction();
            connection.commit();
            return result;
        } catch (SQLException | RuntimeException e) {
            // Both SQL and runtime failures roll back and return null, so callers cannot tell a
            // failure from a null result.
            try {
                connection.rollback();
            } catch (SQLException rollbackFailure) {
                // A failed rollback is attached to the original failure rather than replacing it.
                e.addSuppressed(rollbackFailure);
            }
            AppLogger.getLogger().error("Synchronization of " + getSyncType() + " failed: " + e);
            return null;
        } finally {
            try {
                // Restores the caller's commit mode before the connection is released.
                connection.setAutoCommit(autoCommit);
            } catch (SQLException ignored) {
                // the connection is released below either way
            }
            // Cleared so that getSession gives null outside a transaction.
            transactionConnection = null;
            menuFeatures.releaseConnection(connection);
        }
    }

    /** The client's session: its local database is the connection of the running transaction. */
    protected ClientSession getSession() {
        // The lambda reads the field when called, not when created, so it is valid only inside
        // executeInTransaction.
        return () -> transactionConnection;
    }

    /** The session of the offline client with its local database. */
    protected interface ClientSession {
        Connection getSQLiteDatabase();
    }

    /**
     * A null context or blank setting gives an empty set. Entries are trimmed, blanks dropped and
     * duplicates kept once in first-seen order: " a, b,,a " gives [a, b].
     */
    private static Set<String> features(ContextManager context, String setting) {
        String value = context == null ? null : context.getConfiguration().getProperty(setting);
        if (value == null || value.trim().isEmpty()) {
            return Collections.emptySet();
        }
        Set<String> features = new LinkedHashSet<>();
        for (String feature : value.split(",")) {
            if (!feature.trim().isEmpty()) {
                features.add(feature.trim());
            }
        }
        return Collections.unmodifiableSet(features);
    }
}

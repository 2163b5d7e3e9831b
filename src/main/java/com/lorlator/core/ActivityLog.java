package com.lorlator.core;

import com.lorlator.security.OperationType;
import com.lorlator.security.TransactionType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Records who launched what (the activity log / audit trail) in the table activity_log.
 */
public final class ActivityLog {

    private static final String INSERT = "INSERT INTO activity_log (login_name, object_type, operation, object_id, "
            + "parameters, request, recorded_at) VALUES (?, ?, ?, ?, ?, ?, ?)";

    private final boolean enabled;

    public ActivityLog(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Writes one record.
     *
     * @param connection the connection to write with
     * @param loginName who did it
     * @param type the kind of object
     * @param operation what was done
     * @param objectId the object's id
     * @param parameters a summary of the request parameters
     * @param request what identifies the request (the user agent hash or the request details)
     */
    public void record(final Connection connection, final String loginName, final TransactionType type,
            final OperationType operation, final String objectId, final String parameters, final Object request) {
        // When disabled, nothing is written, the connection is not used and no exception is
        // thrown.
        if (!enabled) {
            return;
        }
        // Written with the caller's connection. Nothing is committed here, so the record lasts
        // only as the connection's commit mode or transaction decides.
        try (PreparedStatement statement = connection.prepareStatement(INSERT)) {
            statement.setString(1, loginName);
            // The type and operation must not be null; name() on null throws NullPointerException.
            statement.setString(2, type.name());
            statement.setString(3, operation.name());
            statement.setString(4, objectId);
            statement.setString(5, parameters);
            statement.setString(6, request == null ? null : request.toString());
            // The time comes from this server's clock at the moment of writing.
            statement.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
            statement.executeUpdate();
        } catch (final SQLException e) {
            // A failed insert is rethrown unchecked with the driver's message.
            throw new IllegalStateException("Activity log record failed: " + e.getMessage(), e);
        }
    }
}

/*
 * Reads a credential group using a connection borrowed from the context manager, and checks
 * organisation assignments on a connection the caller supplies.
 */
package com.lorlator.appl.organization;

import com.lorlator.appl.AppException;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The credential groups and the organisations assigned to them (table credential_org). */
public class CredentialGroups {

    private final ContextManager context;

    public CredentialGroups(ContextManager context) {
        this.context = context;
    }

    /** The credentials of the group. */
    public Credentials find(String group) {
        Connection connection = context.getConnection();
        try {
            return Credentials.forGroup(connection, group);
        } finally {
            // Released in finally, so the connection goes back to the context even when the lookup
            // throws.
            context.releaseConnection(connection);
        }
    }

    /** Whether a credential group has the organisation assigned. */
    public boolean isReferenced(Connection connection, String organizationId) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT 1 FROM credential_org WHERE org_id = ?")) {
            ps.setString(1, organizationId);
            try (ResultSet rs = ps.executeQuery()) {
                // True as soon as one row exists; the number of assignments is not counted.
                return rs.next();
            }
        } catch (SQLException e) {
            // SQLException is wrapped in AppException.
            throw new AppException(e);
        }
    }
}

package com.lorlator.appl.filter;

import com.lorlator.appl.AppException;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * The identity a user acts (and sends mail) under, with the credential groups whose members the user
 * may see.
 */
public class Credentials {

    private String id;
    private String defaultUserId;
    private String displayName;
    private String emailAddress;
    private String mailSender;
    /**
     * Filled from user_credential for a user or from credential_org for a group; empty when the
     * lookup found nothing.
     */
    private final Set<String> visibleIds = new HashSet<>();

    /** The id of the (logical) domain these credentials act in. */
    public String getId() {
        return id;
    }

    public String getDefaultUserId() {
        return defaultUserId;
    }

    /** The user the domain's actions are made in the name of (its default user). */
    public String getOwnerUserId() {
        return defaultUserId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getMailSender() {
        return mailSender;
    }

    /** The visibility restrictions of these credentials. */
    public Credentials restrictions() {
        // Returns this same object; the visible ids are the restrictions.
        return this;
    }

    public boolean canSee(String id) {
        return visibleIds.contains(id);
    }

    /** Super administrators see every credential group, others only the ones granted to them. */
    public boolean canAccess(String credentialId, boolean superAdmin) {
        // A null credential id is open to everyone.
        return superAdmin || credentialId == null || visibleIds.contains(credentialId);
    }

    /** The credentials of the system's default user. */
    public static Credentials load(Connection connection) {
        // If no user is marked as default, every field stays null and no group is visible.
        return find(connection, "SELECT user_id, display_name, email FROM users WHERE is_default = ?", Boolean.TRUE);
    }

    /** The credentials of the user with the e-mail address. */
    public static Credentials load(ContextManager context, Connection connection, String email) {
        return forUser(context, connection, email);
    }

    public static Credentials forUser(ContextManager context, Connection connection, User2 user) {
        // With no user, the default user's credentials are used.
        if (user == null) {
            return load(connection);
        }
        Credentials c = forUser(context, connection, user.getEmail());
        // The domain id is set even when no users row matched the e-mail.
        c.id = user.getDomainId();
        // No users row matched the e-mail, so the identity comes from the user object and the
        // visible ids stay empty.
        if (c.defaultUserId == null) {
            c.defaultUserId = user.getUserId();
            c.displayName = user.getDisplayName();
            c.emailAddress = user.getEmail();
            c.mailSender = user.getEmail();
        }
        return c;
    }

    public static Credentials forUser(ContextManager context, Connection connection, String email) {
        return find(connection, "SELECT user_id, display_name, email FROM users WHERE email = ?", email);
    }

    /** The credentials of the credential group: it sees the organisations assigned to it (table credential_org). */
    public static Credentials forGroup(Connection connection, String group) {
        Credentials c = new Credentials();
        // The group id becomes the credentials id; no user fields are set.
        c.id = group;
        try (PreparedStatement ps = connection.prepareStatement("SELECT org_id FROM credential_org WHERE credential_id = ?")) {
            ps.setString(1, group);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    c.visibleIds.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return c;
    }

    private static Credentials find(Connection connection, String sql, Object param) {
        Credentials c = new Credentials();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setObject(1, param);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read.
                if (rs.next()) {
                    c.defaultUserId = rs.getString(1);
                    c.displayName = rs.getString(2);
                    c.emailAddress = rs.getString(3);
                    // Mail is sent from the user's own address.
                    c.mailSender = c.emailAddress;
                }
            }
            // Groups are loaded only when a user row was found.
            if (c.defaultUserId != null) {
                try (PreparedStatement groups = connection.prepareStatement(
                        "SELECT credential_id FROM user_credential WHERE user_id = ?")) {
                    groups.setString(1, c.defaultUserId);
                    try (ResultSet rs = groups.executeQuery()) {
                        while (rs.next()) {
                            c.visibleIds.add(rs.getString(1));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            // A failure in either query surfaces as an AppException.
            throw new AppException(e);
        }
        return c;
    }
}

package com.lorlator.appl.goal;

import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.mail.EmailMessage;
import com.lorlator.appl.mail.EmailSender;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Common work of the organisation goal service: the goal notification settings, the sender
 * identity and the sending of goal notifications.
 */
public abstract class OrgGoalServiceBase {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String SETTINGS_TABLE = "goal_settings";

    protected final ContextManager contextManager;
    protected final Connection connection;
    protected final GoalType goalType;
    protected final TxGuard txGuard;
    /** Features a goal notification may not link to. */
    protected final boolean restrictedFeatures;
    /** Template of goal change notifications. */
    protected final String notificationTemplate;

    protected OrgGoalServiceBase(ContextManager contextManager, Connection connection, GoalType goalType) {
        this.contextManager = contextManager;
        this.connection = connection;
        this.goalType = goalType;
        this.txGuard = new TxGuard();
        // Runs in the constructor, so the connection must be usable by then. When no row exists,
        // setting returns null and parseBoolean(null) is false.
        this.restrictedFeatures = Boolean.parseBoolean(setting("restricted_features"));
        // Null when the goal type has no such setting.
        this.notificationTemplate = setting("notification_template");
    }

    private String setting(String name) {
        // Only the table name is concatenated. The setting name and goal type are bound, and only
        // the first matching row counts.
        try (PreparedStatement ps = connection.prepareStatement("SELECT value FROM " + SETTINGS_TABLE + " WHERE name = ? AND goal_type = ?")) {
            ps.setString(1, name);
            ps.setString(2, goalType.name());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    protected boolean isValidEmail(String address) {
        // Surrounding spaces are ignored for the check. The address itself is not trimmed.
        return address != null && EMAIL.matcher(address.trim()).matches();
    }

    /**
     * Sends the notification of a goal, with the template, to the given address or, without one,
     * to the notification address of the goal settings.
     */
    protected void notifyGoal(String goalId, String template, String address, String remarks, boolean queued) {
        // An address that is given but invalid does not fall back to the settings address. Nothing
        // is sent then.
        String to = address != null ? address : txGuard.getSettings().getGoalSettings().getNotificationEmail();
        // Without a valid recipient the notification is dropped silently.
        if (!isValidEmail(to)) {
            return;
        }
        EmailMessage message = new EmailMessage(template);
        message.setRecipient(to);
        message.setSender(txGuard.getCredentials().getEmailAddress());
        message.setReference(goalId);
        message.bindGoal(goalId, restrictedFeatures);
        // Remarks replace the body only when given.
        if (remarks != null) {
            message.setBody(remarks);
        }
        // The template is set again on the message inside send.
        txGuard.send(message, template, queued);
    }

    /** Access to the settings, sender identity and mail sending of the goal service. */
    protected class TxGuard {
        public GuardSettings getSettings() {
            return new GuardSettings();
        }

        public Credentials getCredentials() {
            // Loaded from the connection on every call, so notifyGoal loads them twice.
            return Credentials.load(connection);
        }

        public void send(EmailMessage message, String template) {
            // The two-argument form always queues the message.
            send(message, template, true);
        }

        void send(EmailMessage message, String template, boolean queued) {
            message.setTemplate(template);
            new EmailSender(message).setQueued(queued).send(connection, contextManager, Collections.emptyList(), null, null,
                    getCredentials(), null);
        }
    }

    /** The settings of the goal service. */
    protected class GuardSettings {
        public GoalSettings getGoalSettings() {
            return new GoalSettings();
        }
    }

    /** The goal settings: where goal notifications go. */
    protected class GoalSettings {
        public String getNotificationEmail() {
            // Read from the database on every call.
            return setting("notification_email");
        }
    }
}

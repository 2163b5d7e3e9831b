/*
 * Loads every user attribute and its offered values from user_attribute_value into ProfileEntry
 * objects keyed by attribute index, and keeps one shared copy for the application. getInstance
 * loads on first use with a connection from ContextManager. load can also be called directly with
 * any connection, and its result is then not cached.
 */
package com.lorlator.appl.user;

import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The profile attributes of users, by number: each with its name and the values it offers (table
 * user_attribute_value). Loaded once, when first asked for.
 */
public class ProfileSettings {

    private static final String SQL = "SELECT attribute_index, attribute_name, value_code, value_type, display_name"
            + " FROM user_attribute_value ORDER BY attribute_index, value_code";

    private static volatile ProfileSettings instance;

    private final HashMap<Integer, ProfileEntry> profiles;

    ProfileSettings(HashMap<Integer, ProfileEntry> profiles) {
        this.profiles = profiles;
    }

    /** The profile attributes of the running application. */
    public static ProfileSettings getInstance() {
        // Reading the volatile field once into a local makes the null check and the return use the
        // same value.
        ProfileSettings settings = instance;
        if (settings == null) {
            ContextManager manager = ContextManager.getInstance();
            Connection connection = manager.getConnection();
            try {
                settings = load(connection);
            } finally {
                // Runs even when loading fails; instance then stays null, so the next call tries
                // again.
                manager.releaseConnection(connection);
            }
            instance = settings;
        }
        return settings;
    }

    /** Reads the profile attributes and their values. */
    public static ProfileSettings load(Connection connection) {
        HashMap<Integer, ProfileEntry> profiles = new HashMap<>();
        try (PreparedStatement ps = connection.prepareStatement(SQL); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                int index = rs.getInt(1);
                // Rows come sorted by index, but the map lookup also groups rows in any order. The
                // first row of an index supplies the field name.
                ProfileEntry entry = profiles.get(index);
                if (entry == null) {
                    String name = rs.getString(2);
                    entry = new ProfileEntry(index, name == null ? "" : name.trim());
                    profiles.put(index, entry);
                }
                String code = rs.getString(3);
                // A row with a null value code still creates its field, which then offers no
                // values.
                if (code != null) {
                    String title = rs.getString(5);
                    entry.addDetail(new UserDetail(code.trim(), rs.getString(4), title == null ? "" : title));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return new ProfileSettings(profiles);
    }

    public HashMap<Integer, ProfileEntry> getProfiles() {
        return profiles;
    }

    public Map<Integer, ProfileEntry> getProfileEntries() {
        return profiles;
    }

    public Map<Integer, ProfileEntry> getEntries() {
        return profiles;
    }
}

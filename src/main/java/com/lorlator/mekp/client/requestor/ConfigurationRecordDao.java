package com.lorlator.mekp.client.requestor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads and writes the settings of the offline client in its local table configuration_record. */
class ConfigurationRecordDao {
    private final Connection connection;

    ConfigurationRecordDao(Connection connection) {
        this.connection = connection;
    }

    /** The setting of this name, or null. */
    ConfigurationRecord byName(String name) {
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT name, value FROM configuration_record WHERE name = ?")) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                // Reads only the first row if several share the name.
                return rs.next() ? new ConfigurationRecord(rs.getString(1), rs.getString(2)) : null;
            }
        } catch (SQLException e) {
            // SQL errors are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Stores the setting, replacing the one of the same name. */
    void create(ConfigurationRecord record) {
        // Delete then insert, so the write works whether or not the name exists yet. Only inside a
        // transaction can a failed insert not leave the setting deleted.
        try (PreparedStatement delete = connection.prepareStatement("DELETE FROM configuration_record WHERE name = ?");
                PreparedStatement insert = connection.prepareStatement(
                        "INSERT INTO configuration_record (name, value) VALUES (?, ?)")) {
            delete.setString(1, record.getName());
            delete.executeUpdate();
            insert.setString(1, record.getName());
            insert.setString(2, record.getValue());
            insert.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}

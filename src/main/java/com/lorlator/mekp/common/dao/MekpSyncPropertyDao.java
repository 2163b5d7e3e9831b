/*
 * Looks up one row of synchronization properties by key and turns its serial number, product name,
 * attempt count and details text into a property object, borrowing a connection from the context
 * and giving it back afterwards.
 */
package com.lorlator.mekp.common.dao;

import com.lorlator.core.ContextManager;
import com.lorlator.mekp.common.configuration.MekpSyncProperty;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads the stored synchronization properties by key. */
public class MekpSyncPropertyDao {
  private final ContextManager context;

  public MekpSyncPropertyDao(ContextManager context) {
    this.context = context;
  }

  /** The properties stored under the key, or null when there are none. */
  public MekpSyncProperty findByKey(String key) {
    Connection connection = context.getConnection();
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT serial_number, product_name, attempts, details FROM mekp_sync_property WHERE property_key = ?")) {
      ps.setString(1, key);
      try (ResultSet rs = ps.executeQuery()) {
        // No matching row yields null rather than an empty object; when several rows match, only
        // the first is read.
        if (!rs.next()) {
          return null;
        }
        MekpSyncProperty property = new MekpSyncProperty();
        property.setSerialNumber(rs.getString(1));
        property.setProductName(rs.getString(2));
        // JDBC getInt returns 0 for a SQL NULL attempt count.
        property.setAttempts(rs.getInt(3));
        property.parseLine(rs.getString(4));
        return property;
      }
    } catch (SQLException e) {
      // SQL errors surface unchecked, wrapped with their cause.
      throw new IllegalStateException(e);
    } finally {
      // Runs after the return or the throw, so the borrowed connection goes back in every case.
      context.releaseConnection(connection);
    }
  }
}

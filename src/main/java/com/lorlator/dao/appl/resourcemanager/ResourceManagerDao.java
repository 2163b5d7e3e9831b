package com.lorlator.dao.appl.resourcemanager;

import com.lorlator.appl.resource.model.ResourceDetails;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads the resources that the resource manager books (rooms, equipment, ...). */
public class ResourceManagerDao {
  private final Connection connection;

  public ResourceManagerDao(Connection connection) {
    this.connection = connection;
  }

  /** The details of the resource with the name, or null. */
  public ResourceDetails getResourceDetails(String name) throws SQLException {
    // The statement and result set close on every path, the null return included. A SQLException
    // goes to the caller.
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT name, resource_type, description, location FROM resource WHERE name = ?")) {
      ps.setString(1, name);
      try (ResultSet rs = ps.executeQuery()) {
        // Only the first matching row is read.
        return rs.next() ? new ResourceDetails(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)) : null;
      }
    }
  }
}

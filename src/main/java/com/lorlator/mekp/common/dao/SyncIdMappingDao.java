package com.lorlator.mekp.common.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

/** The mappings between the ids of objects on the host and on offline clients, by object type. */
public class SyncIdMappingDao {
  private final Connection connection;

  public SyncIdMappingDao(Connection connection) {
    this.connection = connection;
  }

  /** Deletes the mappings of the objects of the type with the given ids. */
  public int deleteMappings(String objectType, Collection<String> ids) {
    // Null or empty ids return zero without touching the database.
    if (ids == null || ids.isEmpty()) {
      return 0;
    }
    try (PreparedStatement ps = connection.prepareStatement(
        "DELETE FROM mekp_sync_id_mapping WHERE object_type = ? AND host_id = ?")) {
      // Each id becomes one batched delete, and both parameters are set again for every entry.
      for (String id : ids) {
        ps.setString(1, objectType);
        ps.setString(2, id);
        ps.addBatch();
      }
      int deleted = 0;
      for (int count : ps.executeBatch()) {
        // Negative counts, such as JDBC's success-without-count marker, add nothing. Counts of 1,
        // 0 and -2 sum to 1.
        deleted += Math.max(count, 0);
      }
      return deleted;
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }
}

package com.lorlator.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Hands out new numeric ids from a database sequence.
 */
public class IdGenerator {

  private final Connection connection;
  private final String sequence;

  public IdGenerator(final Connection connection, final String sequence) {
    this.connection = connection;
    this.sequence = sequence;
  }

  /** A new id as text. */
  public String newId() {
    return String.valueOf(nextId());
  }

  public int nextId() {
    try (PreparedStatement statement = connection.prepareStatement("SELECT nextval(?)")) {
      statement.setString(1, sequence);
      try (ResultSet rs = statement.executeQuery()) {
        rs.next();
        return rs.getInt(1);
      }
    } catch (final SQLException e) {
      throw new IllegalStateException("No id from sequence " + sequence + ": " + e.getMessage(), e);
    }
  }
}

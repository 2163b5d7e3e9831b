package com.lorlator.sequencing.model;

import java.sql.Connection;

/** A store of the sequencing tracking tables, on the connection it is made with. */
public class LOGOUT {
  private final Connection connection;

  public LOGOUT(Connection connection) {
    // Keeps the connection given; this class neither opens nor closes it.
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }
}

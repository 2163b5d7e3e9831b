package com.lorlator.hierarchy;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** The settings stored in the database (table system_setting), read through a connection. */
public final class SystemSettings {
  private final Connection connection;

  private SystemSettings(Connection connection) {
    this.connection = connection;
  }

  public static SystemSettings getInstance(Connection connection) {
    // A new instance per call; nothing is cached, so every getValue runs a query.
    return new SystemSettings(connection);
  }

  /** The stored value of the setting, or the default when it isn't stored. */
  public String getValue(String id, String defaultValue) {
    String value = QueryRunner.queryForObject("SystemSettings.getValue", connection,
        "SELECT setting_value FROM system_setting WHERE setting_id = ?", ConnectionMode.STRING, new StringParam(id));
    // Any null result gives the default.
    return value == null ? defaultValue : value;
  }
}

package com.lorlator.dao.adapters.virtualclassroom;

import com.lorlator.A.jdbc.QueryRunner;

import java.sql.Connection;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The WebEx account settings (site, user, password, ...) that a virtual classroom module uses. */
public final class WebExSettingsDao {
  private WebExSettingsDao() {
  }

  /** The settings of the module, by name. */
  public static Map<String, String> load(Connection connection, String moduleId) {
    // Insertion order keeps the rows in name order; if a name occurs twice, the later row's value
    // wins.
    final Map<String, String> settings = new LinkedHashMap<>();
    QueryRunner.query("WebExSettingsDao.load", connection,
        "SELECT name, value FROM webex_setting WHERE module_id = ? ORDER BY name",
        rs -> settings.put(rs.getString(1), rs.getString(2)), Arrays.asList(moduleId));
    return settings;
  }
}

package com.lorlator.dao.setting;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Data access for system settings. */
public class SettingDao {
  private final Connection connection;

  public SettingDao(Connection connection) {
    this.connection = connection;
  }

  /** Stores the value of a setting, adding the setting when it is new. */
  public int save(String id, String value) {
    // Tries the update first and inserts only when no row had the id. The result is the row count
    // of whichever statement ran.
    int updated = QueryRunner.update("SettingDao.update", connection,
        "UPDATE system_setting SET setting_value = ? WHERE setting_id = ?", new StringParam(value), new StringParam(id));
    if (updated > 0) {
      return updated;
    }
    return QueryRunner.update("SettingDao.insert", connection,
        "INSERT INTO system_setting (setting_id, setting_value) VALUES (?, ?)", new StringParam(id),
        new StringParam(value));
  }
}

package com.lorlator.dao.appl.profile;

import com.google.gson.Gson;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.domain.model.profile.Profile;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Data access for the profile fields of users. */
public class ProfileDao {
  private final Connection connection;

  public ProfileDao(Connection connection) {
    this.connection = connection;
  }

  /** Stores the changed profile fields of the user; returns the number of rows written. */
  public int save(int userId, Map<String, String> changes) {
    // This makes one UPDATE per changed field, sent as one batch. A field with no stored row is
    // not created.
    List<SqlParam[]> rows = new ArrayList<>(changes.size());
    for (Map.Entry<String, String> change : changes.entrySet()) {
      // The binding order is value, user id, field key, matching the SQL.
      rows.add(new SqlParam[] { new StringParam(change.getValue()), ValueList.ofInt(userId),
          new StringParam(change.getKey()) });
    }
    return QueryRunner.executeBatch("ProfileDao.save", connection,
        "UPDATE user_profile SET field_value = ? WHERE user_id = ? AND field_key = ?", rows);
  }

  /** The profile stored as JSON text (name and entries with their left/top/right/bottom bounds); null if there is none. */
  public Profile load(String data) {
    // Null, empty or blank text gives null instead of a parse failure.
    return data == null || data.trim().isEmpty() ? null : new Gson().fromJson(data, Profile.class);
  }
}

package com.lorlator.appl.report.wizard.criteria;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * A user attribute (1 to 8) as a report criterion: its key and the display names of its values.
 */
public class UserAttr {

  private final int index;
  private final Object key;
  private final Map<String, String> displayValues = new HashMap<>();

  public UserAttr(int index, Object key) {
    this.index = index;
    this.key = key;
  }

  public int getIndex() {
    return index;
  }

  public Object getKey() {
    return key;
  }

  /** Loads the display names of the attribute's values; the context (session or manager) is not needed for it. */
  public void setupDisplayValue(Object context, Connection connection) {
    displayValues.clear();
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT value_code, display_name FROM user_attribute_value WHERE attribute_index = ?")) {
      ps.setInt(1, index);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          displayValues.put(rs.getString(1), rs.getString(2));
        }
      }
    } catch (SQLException e) {
      throw new AppException(e);
    }
  }

  /** The display name of a stored value, else the value itself. */
  public String getDisplayValue(String code) {
    return displayValues.getOrDefault(code, code);
  }
}

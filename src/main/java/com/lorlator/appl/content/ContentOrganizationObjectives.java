package com.lorlator.appl.content;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The learning objectives of a content organization.
 */
public final class ContentOrganizationObjectives {

  private ContentOrganizationObjectives() {
  }

  public static List<String> loadObjectives(Connection connection, String organizationId) {
    List<String> result = new ArrayList<>();
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT objective_id FROM content_objective WHERE organization_id = ? ORDER BY sequence")) {
      ps.setString(1, organizationId);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          result.add(rs.getString(1));
        }
      }
    } catch (SQLException e) {
      throw new AppException(e);
    }
    return result;
  }
}

package com.lorlator.appl.assessment.rating;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ratings given in a response, by category group and item.
 */
public class RatingDao {

  private final Connection con;

  public RatingDao(Connection con) {
    this.con = con;
  }

  public List<Integer> findRatings(String responseId, int categoryGroup, int categoryIndex) {
    List<Integer> result = new ArrayList<>();
    try (PreparedStatement ps = con.prepareStatement("SELECT rating FROM response_rating WHERE response_id = ?"
        + " AND category_group = ? AND category_index = ? ORDER BY rater_index")) {
      ps.setString(1, responseId);
      ps.setInt(2, categoryGroup);
      ps.setInt(3, categoryIndex);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          result.add(rs.getInt(1));
        }
      }
    } catch (SQLException e) {
      throw new AppException(e);
    }
    return result;
  }
}

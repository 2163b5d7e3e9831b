/*
 * Loads a scoring template in two queries: first its name, then its rules in sort_order, joined
 * into one Template2. SQL errors are wrapped in AppException, so callers handle no checked
 * exception.
 */
package com.lorlator.dao.appl.review.scoring.jdbc;

import com.lorlator.appl.AppException;
import com.lorlator.appl.domain.model.template.Template2;
import com.lorlator.appl.questionpool.model.ScoringRule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads scoring templates with their rules, in rule order.
 */
public class TemplateDao {

  private final Connection connection;

  public TemplateDao(Connection connection) {
    this.connection = connection;
  }

  /** The template with the given id; null if there is none. */
  public Template2 load(String templateId) {
    // A null id returns null without touching the database.
    if (templateId == null) {
      return null;
    }
    try {
      String name;
      try (PreparedStatement ps = connection.prepareStatement("SELECT name FROM scoring_template WHERE template_id = ?")) {
        ps.setString(1, templateId);
        try (ResultSet rs = ps.executeQuery()) {
          // No template row means null, and the rule query is never run.
          if (!rs.next()) {
            return null;
          }
          name = rs.getString(1);
        }
      }
      List<ScoringRule> rules = new ArrayList<>();
      try (PreparedStatement ps = connection.prepareStatement("SELECT rule_id, label, area_left, area_top, area_right,"
          + " area_bottom FROM scoring_rule WHERE template_id = ? ORDER BY sort_order")) {
        ps.setString(1, templateId);
        try (ResultSet rs = ps.executeQuery()) {
          while (rs.next()) {
            // Each rule gets its id, label and four area edges in left, top, right, bottom order.
            rules.add(new ScoringRule(rs.getString(1), rs.getString(2), rs.getInt(3), rs.getInt(4), rs.getInt(5),
                rs.getInt(6)));
          }
        }
      }
      // A template with no rules still comes back, with an empty rule list.
      return new Template2(name, rules);
    } catch (SQLException e) {
      throw new AppException(e);
    }
  }

  /**
   * Gives the same result as load, null id included.
   */
  public Template2 findById(String templateId) {
    return load(templateId);
  }
}

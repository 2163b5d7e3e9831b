/*
 * Answers whether a user has an active subscription by querying user_subscription for any matching
 * row.
 */
package com.lorlator.custom.subscription.rules;

import com.lorlator.appl.user.User2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Whether a user has an active subscription to the catalog (optionally to one offering). */
public final class SubscriptionPolicy {
  private SubscriptionPolicy() {
  }

  public static boolean isSubscriptionEnabled(Connection connection, User2 user, String offeringId) {
    if (user == null) {
      return false;
    }
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT 1 FROM user_subscription WHERE user_id = ? AND active = TRUE AND (? IS NULL OR offering_id = ?)")) {
      ps.setString(1, user.getUserId());
      ps.setString(2, offeringId);
      ps.setString(3, offeringId);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next();
      }
    } catch (SQLException e) {
      // SQL failures are rethrown unchecked, so callers get an exception rather than a false that
      // would look like no subscription.
      throw new IllegalStateException(e);
    }
  }
}

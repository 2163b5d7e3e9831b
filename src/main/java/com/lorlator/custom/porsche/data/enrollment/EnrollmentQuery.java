/*
 * Runs two JDBC reads on the caller's connection, which it does not close: schedule rows in an
 * optional date range, filtered by user in memory, and the ids of enrollees completed by a day.
 * SQL errors surface as IllegalStateException.
 */
package com.lorlator.custom.porsche.data.enrollment;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.context.user.UserContext;
import com.lorlator.custom.porsche.outcome.ScheduleEntry;
import com.lorlator.custom.porsche.tx.manager.stage.StageLevel;
import com.lorlator.util.DateRange;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/** Reads the schedules and completions of the learners of the certification program. */
public class EnrollmentQuery {
  private final Connection connection;
  private final UserContext settings;

  public EnrollmentQuery(Connection connection, UserContext settings) {
    this.connection = connection;
    this.settings = settings;
  }

  /**
   * The schedule entries, by user, of the given users (all users when none are given) that fall in
   * the range (either end open).
   */
  public Multimap<String, ScheduleEntry> findScheduledEnrollees(Set<String> userIds, DateRange<Timestamp> range) {
    Multimap<String, ScheduleEntry> entries = ArrayListMultimap.create();
    Timestamp from = range == null ? null : range.getStart();
    // A null range leaves both bounds null, so every schedule row is read.
    Timestamp to = range == null ? null : range.getEnd();
    try (PreparedStatement ps = connection.prepareStatement("SELECT user_id, schedule_date, stage"
        + " FROM porsche_certification_schedule WHERE (? IS NULL OR schedule_date >= ?)"
        + " AND (? IS NULL OR schedule_date <= ?) ORDER BY user_id, schedule_date")) {
      // Each bound is set twice, for its IS NULL test and for its comparison; with from set and to
      // null only schedule_date >= from applies, and both ends are inclusive.
      ps.setTimestamp(1, from);
      ps.setTimestamp(2, from);
      ps.setTimestamp(3, to);
      ps.setTimestamp(4, to);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          String userId = rs.getString(1);
          // The user filter runs here, after all rows in range are fetched; a null or empty set
          // keeps every user.
          if (userIds == null || userIds.isEmpty() || userIds.contains(userId)) {
            // The ORDER BY keeps each user's entries in date order in the multimap's lists.
            entries.put(userId, new ScheduleEntry(userId, rs.getTimestamp(2), StageLevel.of(rs.getInt(3))));
          }
        }
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
    return entries;
  }

  /** The users who completed their current stage by the day. */
  public Set<String> findCompletedIds(Timestamp day) {
    Set<String> ids = new HashSet<>();
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT user_id FROM porsche_certification_enrollee WHERE completed_on IS NOT NULL AND completed_on <= ?")) {
      // A null day matches no row, since a comparison with NULL is never true; the bound is
      // inclusive.
      ps.setTimestamp(1, day);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          ids.add(rs.getString(1));
        }
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
    return ids;
  }
}

/*
 * Builds a paged query over porsche_certification_enrollee, optionally limited to given users, and
 * maps each row to an Enrollee by fixed column positions.
 */
package com.lorlator.custom.porsche.data.enrollment;

import com.lorlator.core.ContextManager;
import com.lorlator.custom.porsche.outcome.Enrollee;
import com.lorlator.custom.porsche.outcome.ScheduleEntry;
import com.lorlator.custom.porsche.tx.manager.stage.StageLevel;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Pages through the learners of the certification program, with their stage, schedule and due date. */
public class EnrollmentFilter {
  private static final RowMapper<Enrollee> MAPPER = EnrollmentFilter::mapRow;

  private final Connection connection;
  private final ContextManager context;

  public EnrollmentFilter(Connection connection, ContextManager context) {
    this.connection = connection;
    this.context = context;
  }

  /** The query of the given learners (all learners when none are given). */
  public PagedQuery<Enrollee> createQuery(Set<String> userIds) {
    List<Object> params = new ArrayList<>();
    StringBuilder where = new StringBuilder();
    // A null or empty set leaves both the where text and params empty.
    if (userIds != null && !userIds.isEmpty()) {
      where.append("user_id IN (");
      String separator = "";
      // One placeholder per id, with params added in the same iteration order; two ids give
      // user_id IN (?, ?).
      for (String id : userIds) {
        where.append(separator).append('?');
        params.add(id);
        separator = ", ";
      }
      where.append(')');
    }
    // This column order fixes the indexes mapRow and entry read: 1 user, 2 learning, 3 stage, 4
    // and 5 schedule, 6 and 7 due.
    return new PagedQuery<>("EnrollmentFilter.createQuery",
        "user_id, learning_id, stage, schedule_date, schedule_stage, due_date, due_stage",
        "porsche_certification_enrollee", where.toString(), connection, MAPPER, params);
  }

  private static Enrollee mapRow(ResultSet rs) throws SQLException {
    String userId = rs.getString(1);
    int stage = rs.getInt(3);
    // getInt yields 0 for SQL NULL, so wasNull decides on a null level instead.
    StageLevel level = rs.wasNull() ? null : StageLevel.of(stage);
    return new Enrollee(userId, rs.getString(2), level, entry(userId, rs.getTimestamp(4), rs, 5),
        entry(userId, rs.getTimestamp(6), rs, 7));
  }

  private static ScheduleEntry entry(String userId, Timestamp date, ResultSet rs, int stageColumn) throws SQLException {
    int stage = rs.getInt(stageColumn);
    // The stage column is read before the date test; the entry is null whenever its date is.
    return date == null ? null : new ScheduleEntry(userId, date, StageLevel.of(stage));
  }
}

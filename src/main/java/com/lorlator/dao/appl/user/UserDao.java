package com.lorlator.dao.appl.user;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.user.Learner;
import com.lorlator.util.DateRange;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/** Finds users (learners) by name and by when they were created. */
public class UserDao {
  private final Connection connection;

  public UserDao(Connection connection) {
    this.connection = connection;
  }

  /**
   * The users whose login or name contains the filter (blank: all), created within the range
   * (open ends unbounded), by login.
   */
  public List<Learner> findUsers(String filter, DateRange<Timestamp> created) {
    // "1 = 1" lets every optional filter below be appended with AND.
    StringBuilder sql = new StringBuilder("SELECT user_id FROM users WHERE 1 = 1");
    List<Object> params = new ArrayList<>();
    if (filter != null && !filter.trim().isEmpty()) {
      // The filter is trimmed and lowercased to match the LOWER columns; for example, " Ann "
      // becomes "%ann%". The same pattern is bound to all three placeholders.
      String like = "%" + filter.trim().toLowerCase() + "%";
      sql.append(" AND (LOWER(login_id) LIKE ? OR LOWER(first_name) LIKE ? OR LOWER(last_name) LIKE ?)");
      params.add(like);
      params.add(like);
      params.add(like);
    }
    // The start bound is inclusive.
    if (created != null && created.getStart() != null) {
      sql.append(" AND created_on >= ?");
      params.add(created.getStart());
    }
    if (created != null && created.getEnd() != null) {
      // The end bound is exclusive, so a range ending at midnight leaves out that day.
      sql.append(" AND created_on < ?");
      params.add(created.getEnd());
    }
    sql.append(" ORDER BY login_id");
    return QueryRunner.queryForList("UserDao.findUsers", connection, sql.toString(),
        rs -> new Learner(rs.getString(1)), params);
  }
}

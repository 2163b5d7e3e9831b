package com.lorlator.dao.appl.users;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.settings.EnrollmentRights;
import com.lorlator.appl.user.User2;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/** Reads the enrollment rights (administrator, manager) of users. */
public class UserRecordDao {
  private final Connection connection;

  public UserRecordDao(Connection connection) {
    this.connection = connection;
  }

  /** The rights of the user, or null when the user has no record. */
  public EnrollmentRights find(User2 user) {
    // Only the first row is used. NULL flags read as false through getBoolean.
    List<EnrollmentRights> list = QueryRunner.queryForList("UserRecordDao.find", connection,
        "SELECT is_admin, is_manager FROM users WHERE id = ?",
        rs -> new EnrollmentRights(rs.getBoolean(1), rs.getBoolean(2)), Arrays.asList(user.getId()));
    return list.isEmpty() ? null : list.get(0);
  }
}

package com.lorlator.dao.appl.user;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Data access for the assignments of users. */
public class UserAssignmentDao {
  private final Connection connection;

  public UserAssignmentDao(Connection connection) {
    this.connection = connection;
  }

  /** Deletes the assignments of the user with the login name; returns the number deleted. */
  public int deleteUser(String loginName) {
    // The user is found through the users table by login, so this must run before that user row is
    // deleted, as UserCleanupDao.deleteUser does. Run after, it finds nothing.
    return QueryRunner.update("UserAssignmentDao.deleteUser", connection,
        "DELETE FROM user_assignment WHERE user_id IN (SELECT user_id FROM users WHERE login_id = ?)",
        new StringParam(loginName));
  }
}

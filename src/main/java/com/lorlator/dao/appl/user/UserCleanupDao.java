package com.lorlator.dao.appl.user;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Removes users. */
public final class UserCleanupDao {

  private UserCleanupDao() {
  }

  /** Deletes the user with the login name; returns the number of rows deleted. */
  public static int deleteUser(Connection connection, String loginName) {
    // Every user with the login id is removed. Rows in other tables that refer to the user are not
    // touched here.
    return QueryRunner.update("UserCleanupDao.deleteUser", connection, "DELETE FROM users WHERE login_id = ?",
        new StringParam(loginName));
  }
}

package com.lorlator.dao.appl.user;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;
import java.util.List;

/** Data access for the reports users own. */
public class UserReportDao {
  private final Connection connection;

  public UserReportDao(Connection connection) {
    this.connection = connection;
  }

  /** The ids of the reports owned by the user with the login name. */
  public List<String> findByUser(String loginName, ContextManager context) {
    // Reports are matched through the owner's user row by login id, so users sharing a login all
    // contribute.
    return QueryRunner.queryForList("UserReportDao.findByUser", connection,
        "SELECT r.report_id FROM user_report r JOIN users u ON u.user_id = r.owner_id WHERE u.login_id = ?",
        ConnectionMode.STRING, new StringParam(loginName));
  }
}

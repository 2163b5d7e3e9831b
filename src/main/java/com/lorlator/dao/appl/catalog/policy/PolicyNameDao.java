package com.lorlator.dao.appl.catalog.policy;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;

/** Looks up enrollment policies by name. */
public class PolicyNameDao {
  private final Connection connection;

  public PolicyNameDao(Connection connection) {
    this.connection = connection;
  }

  /** The code of the policy with the name, or null. */
  public String findCodeByName(String name) {
    // The name is bound and compared with =. A null name matches no row and so gives null.
    return QueryRunner.queryForObject("PolicyNameDao.findCodeByName", connection,
        "SELECT code FROM enrollment_policy WHERE name = ?", ConnectionMode.STRING, new StringParam(name));
  }
}

package com.lorlator.dao.appl.catalog.enrollment;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;

/** Looks up enrollment policies. */
public class EnrollmentPolicyDao {
  private final Connection connection;

  public EnrollmentPolicyDao(Connection connection) {
    this.connection = connection;
  }

  /** The id of the policy with the name, or null. */
  public String findId(String name) {
    // The name must match exactly; null when no policy has it.
    return QueryRunner.queryForObject("EnrollmentPolicyDao.findId", connection,
        "SELECT policy_id FROM enrollment_policy WHERE name = ?", ConnectionMode.STRING, new StringParam(name));
  }
}

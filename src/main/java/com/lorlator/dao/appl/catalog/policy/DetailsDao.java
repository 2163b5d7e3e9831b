/*
 * Keeps one policy_details row per policy code, holding the ids of up to four signers. create
 * inserts the row with only the code set, find maps it to a PolicyDetails, and delete removes it
 * by code. Each method runs a single statement on the connection the caller passes in.
 */
package com.lorlator.dao.appl.catalog.policy;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.entry.PolicyDetails;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/** The signers of enrollment policies (primary, secondary, tertiary and additional). */
public final class DetailsDao {
  /**
   * The class only has static methods, so it is never instantiated.
   */
  private DetailsDao() {
  }

  /** Adds the (empty) details row of a new policy. */
  public static void create(Connection connection, String policyCode) {
    QueryRunner.executeUpdate("DetailsDao.create", connection,
        "INSERT INTO policy_details (policy_code) VALUES (?)", new Object[] {policyCode});
  }

  public static void delete(Connection connection, String policyCode) {
    QueryRunner.executeUpdate("DetailsDao.delete", connection,
        "DELETE FROM policy_details WHERE policy_code = ?", new Object[] {policyCode});
  }

  /** The details of the policy, or null. */
  public static PolicyDetails find(ContextManager contextManager, Connection connection, String policyCode) {
    // Matches on policy_code alone; if several rows match, only the first one the database returns
    // is used.
    List<PolicyDetails> list = QueryRunner.queryForList("DetailsDao.find", connection,
        "SELECT primary_signer_id, secondary_signer_id, tertiary_signer_id, additional_signer_id FROM policy_details"
            + " WHERE policy_code = ?",
        rs -> {
          // Each row gets a new PolicyDetails whose code comes from the argument rather than from
          // the row.
          PolicyDetails d = new PolicyDetails(policyCode);
          d.setPrimarySignerId(rs.getString(1));
          d.setSecondarySignerId(rs.getString(2));
          d.setTertiarySignerId(rs.getString(3));
          d.setAdditionalSignerId(rs.getString(4));
          return d;
        }, Arrays.asList(policyCode));
    // An unknown code gives null, not a details object with empty signers.
    return list.isEmpty() ? null : list.get(0);
  }
}

/*
 * Holds one key and value rule of an enrollment policy, and offers static calls that list or
 * delete all rules of a policy code on the caller's connection.
 */
package com.lorlator.appl.catalog.entry;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;
import java.util.List;

/**
 * A rule of an enrollment policy: a named condition with its value.
 */
public class PolicyRule {
    private final String policyCode;
    private final String ruleKey;
    private final String ruleValue;

    public PolicyRule(String policyCode, String ruleKey, String ruleValue) {
        this.policyCode = policyCode;
        this.ruleKey = ruleKey;
        this.ruleValue = ruleValue;
    }

    public String getPolicyCode() {
        return policyCode;
    }

    public static List<PolicyRule> listFor(Connection connection, String policyCode) {
        // Rules are sorted by rule_key, so repeated loads list them in the same order whatever
        // order they were stored in.
        return QueryRunner.queryForList("PolicyRule.listFor", connection,
                "SELECT policy_code, rule_key, rule_value FROM enrollment_policy_rule WHERE policy_code = ? ORDER BY rule_key",
                rs -> new PolicyRule(rs.getString(1), rs.getString(2), rs.getString(3)), new StringParam(policyCode));
    }

    public static void deleteAll(Connection connection, String policyCode) {
        // Removes every rule of the policy in one statement.
        QueryRunner.executeUpdate("PolicyRule.deleteAll", connection,
                "DELETE FROM enrollment_policy_rule WHERE policy_code = ?", new StringParam(policyCode));
    }
}

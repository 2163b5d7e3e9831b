/*
 * Inserts and deletes the settings row of an enrollment policy, keyed by policy code, via static
 * calls.
 */
package com.lorlator.appl.catalog.entry;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/**
 * The settings row of an enrollment policy, made with the policy and removed with it.
 */
public final class PolicySetting {

    private PolicySetting() {
    }

    public static void create(Connection connection, String policyCode) {
        // Only the policy code is written, so every other column takes its table default; a second
        // call for the same code inserts again unless the table forbids it.
        QueryRunner.executeUpdate("PolicySetting.create", connection,
                "INSERT INTO enrollment_policy_setting (policy_code) VALUES (?)", new StringParam(policyCode));
    }

    public static void deleteAll(Connection connection, String policyCode) {
        QueryRunner.executeUpdate("PolicySetting.deleteAll", connection,
                "DELETE FROM enrollment_policy_setting WHERE policy_code = ?", new StringParam(policyCode));
    }
}

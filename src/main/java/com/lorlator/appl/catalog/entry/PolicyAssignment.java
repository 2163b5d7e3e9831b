/*
 * Deletes every target assignment of one enrollment policy in a single statement, through a static
 * helper on a class that cannot be instantiated.
 */
package com.lorlator.appl.catalog.entry;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/**
 * The assignments of an enrollment policy to its targets.
 */
public final class PolicyAssignment {

    private PolicyAssignment() {
    }

    public static void deleteAll(Connection connection, String policyCode) {
        // The filter is on policy code alone, so all of the policy's targets lose it at once; a
        // code with no rows deletes nothing.
        QueryRunner.executeUpdate("PolicyAssignment.deleteAll", connection,
                "DELETE FROM enrollment_policy_assignment WHERE policy_code = ?", new StringParam(policyCode));
    }
}

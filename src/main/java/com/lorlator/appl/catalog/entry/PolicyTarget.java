/*
 * Represents one row of enrollment_policy_assignment as an immutable triple of policy code, target
 * type and target id, and lists those rows for a policy.
 */
package com.lorlator.appl.catalog.entry;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;
import java.util.List;

/**
 * What an enrollment policy applies to: a catalog item, a course or a group, by its type and id.
 */
public class PolicyTarget {
    private final String policyCode;
    private final String targetType;
    private final String targetId;

    public PolicyTarget(String policyCode, String targetType, String targetId) {
        this.policyCode = policyCode;
        this.targetType = targetType;
        this.targetId = targetId;
    }

    public String getPolicyCode() {
        return policyCode;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public static List<PolicyTarget> listFor(Connection connection, String policyCode) {
        // Reads the same table that PolicyAssignment.deleteAll clears, ordered by type and then id
        // so targets of one type are grouped; e.g. rows of types B, A, B come back as the A row
        // first, then both B rows sorted by id.
        return QueryRunner.queryForList("PolicyTarget.listFor", connection,
                "SELECT policy_code, target_type, target_id FROM enrollment_policy_assignment WHERE policy_code = ?"
                        + " ORDER BY target_type, target_id",
                rs -> new PolicyTarget(rs.getString(1), rs.getString(2), rs.getString(3)), new StringParam(policyCode));
    }
}

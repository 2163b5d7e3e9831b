package com.lorlator.appl.catalog.entry;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.core.ContextManager;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/** Finds the enrollment policy that applies to a catalog. */
public class EntryPolicyService {
    private final ContextManager context;

    public EntryPolicyService(ContextManager context) {
        this.context = context;
    }

    /**
     * The policy assigned to the catalog; without an assignment the id names the policy itself.
     */
    public EnrollmentPolicy find(Connection connection, String catalogId) {
        // Ordered by code, so when several policies are assigned to the catalog the lowest code is
        // the one used.
        List<String> codes = QueryRunner.queryForList("EntryPolicyService.find", connection,
                "SELECT policy_code FROM enrollment_policy_assignment WHERE target_type = ? AND target_id = ?"
                        + " ORDER BY policy_code",
                rs -> rs.getString(1), Arrays.asList(ObjectType.CATALOG.name(), catalogId));
        // With no assignment, the catalog id itself is taken as the policy code.
        EnrollmentPolicy policy = new EnrollmentPolicy(codes.isEmpty() ? catalogId : codes.get(0), context.getUserContext());
        policy.sqlLoad(connection);
        return policy;
    }
}

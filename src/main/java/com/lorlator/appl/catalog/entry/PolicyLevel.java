/*
 * Reads, counts and deletes the approval levels of an enrollment policy, which are stored one row
 * per level in enrollment_policy_level. The SELECT prefix in COLUMNS and the MAPPER share one
 * column order, so every query that reuses them builds PolicyLevel objects from policy code,
 * number, name and approver id. Each static query runs on the caller's connection and filters by
 * policy code.
 */
package com.lorlator.appl.catalog.entry;

import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;
import java.util.List;

/**
 * A level of approval of an enrollment policy: levels are numbered from 1 and passed in order,
 * each by its approver.
 */
public class PolicyLevel {
    /**
     * COLUMNS stops before WHERE so each query can append its own filter and ordering; its four
     * columns must stay in the order MAPPER reads them by index.
     */
    private static final String COLUMNS = "SELECT policy_code, level_number, name, approver_id FROM enrollment_policy_level";
    private static final RowMapper<PolicyLevel> MAPPER = rs -> new PolicyLevel(rs.getString(1), rs.getInt(2),
            rs.getString(3), rs.getString(4));

    private final String policyCode;
    private final int number;
    private final String name;
    private final String approverId;

    public PolicyLevel(String policyCode, int number, String name, String approverId) {
        this.policyCode = policyCode;
        this.number = number;
        this.name = name;
        this.approverId = approverId;
    }

    public String getPolicyCode() {
        return policyCode;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** The levels of the policy in their order. */
    public static List<PolicyLevel> listFor(ContextManager contextManager, Connection connection, String policyCode,
            UserContext userContext) {
        // Ordering by level_number returns the levels in approval order, e.g. rows numbered 3, 1,
        // 2 come back as 1, 2, 3.
        return QueryRunner.queryForList("PolicyLevel.listFor", connection,
                COLUMNS + " WHERE policy_code = ? ORDER BY level_number", MAPPER, new StringParam(policyCode));
    }

    /** The level of the policy with the number, or null. */
    public static PolicyLevel find(Connection connection, String policyCode, int number, UserContext userContext) {
        return QueryRunner.queryForObject("PolicyLevel.find", connection,
                COLUMNS + " WHERE policy_code = ? AND level_number = ?", MAPPER, new StringParam(policyCode),
                new IntParam2(number));
    }

    /** The number of the last level of the policy, 0 when it has none. */
    public static int maxNumber(Connection connection, String policyCode) {
        // MAX over no rows has no value, and the null check below turns that into 0; e.g. levels
        // 1, 2 and 4 give 4, not the count 3.
        Integer max = QueryRunner.queryForInteger("PolicyLevel.maxNumber", connection,
                "SELECT MAX(level_number) FROM enrollment_policy_level WHERE policy_code = ?", ConnectionMode.INTEGER,
                new StringParam(policyCode));
        return max == null ? 0 : max;
    }

    public static int count(Connection connection, String policyCode) {
        // Counts rows rather than reading numbers, so it differs from maxNumber when the numbering
        // has gaps.
        Integer count = QueryRunner.queryForInteger("PolicyLevel.count", connection,
                "SELECT COUNT(*) FROM enrollment_policy_level WHERE policy_code = ?", ConnectionMode.COUNT,
                new StringParam(policyCode));
        return count == null ? 0 : count;
    }

    public static void deleteAll(Connection connection, String policyCode) {
        QueryRunner.executeUpdate("PolicyLevel.deleteAll", connection,
                "DELETE FROM enrollment_policy_level WHERE policy_code = ?", new StringParam(policyCode));
    }
}

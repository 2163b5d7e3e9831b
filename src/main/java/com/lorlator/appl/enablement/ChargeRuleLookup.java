package com.lorlator.appl.enablement;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.CourseTemplate2;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.transcript.LoadSource;

import java.sql.Connection;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Looks up the charge rules of modules: which courses the charge of a module includes.
 */
public class ChargeRuleLookup {
    private final Connection connection;

    /** The charge of the session: the sum of the charges of its items; 0 when it has none. */
    public static float getCharge(Connection connection, String sessionId) {
        // SUM yields one row even when the session has no charges. That row holds NULL, which
        // getDouble reads as 0.
        java.util.List<Double> charges = QueryRunner.queryForList("ChargeRuleLookup.getCharge", connection,
                "SELECT SUM(charge) FROM session_charge WHERE session_id = ?", rs -> rs.getDouble(1),
                java.util.Arrays.asList(sessionId));
        // The sum is narrowed to float, so large or finely divided totals may lose precision. An
        // empty result also gives 0.
        return charges.isEmpty() ? 0.0F : charges.get(0).floatValue();
    }

    public ChargeRuleLookup(Connection connection) {
        this.connection = connection;
    }

    /**
     * Whether a charge rule of the module, directly or through the modules it includes, includes the
     * course. The courses included by each module are read once and kept in dependencies.
     */
    public boolean hasRule(String moduleKey, String courseKey, Map<String, Set<String>> dependencies) {
        // Breadth-first walk over the included modules. The seen set stops cycles, such as A
        // including B including A.
        Set<String> seen = new HashSet<>();
        Deque<String> pending = new ArrayDeque<>();
        pending.add(moduleKey);
        while (!pending.isEmpty()) {
            String key = pending.poll();
            if (!seen.add(key)) {
                continue;
            }
            // Each module's included set is read once and cached in dependencies, so the map must
            // be mutable and can be reused across calls. For example, with A including B and B
            // including C, hasRule(A, C) reads A and B and returns true.
            Set<String> included = dependencies.computeIfAbsent(key, this::findIncluded);
            // The start module itself is not compared with courseKey; only the courses it includes
            // are.
            if (included.contains(courseKey)) {
                return true;
            }
            pending.addAll(included);
        }
        return false;
    }

    /** The charge rule of the program that includes the course, or a rule that enforces no deadline. */
    public static ChargeRule find(Connection connection, String programCode, String courseCode) {
        // Starts with no deadline enforcement, which stays when no rule row matches. When several
        // rows match, the last one read wins.
        ChargeRule rule = new ChargeRule();
        QueryRunner.query("ChargeRuleLookup.find", connection,
                "SELECT r.enforce_deadline FROM charge_rule r WHERE r.course_key = ? AND r.included_course_key = ?",
                rs -> {
                    rule.deadlinePolicy = CourseTemplate2.fromFlag(rs.getString(1));
                }, new StringParam(programCode), new StringParam(courseCode));
        return rule;
    }

    /**
     * The learners' enrolments in the program (with a version, those moved to that revision); an enrolment loaded
     * in the catalog editor was set up by an administrator.
     */
    public static java.util.List<ProgramEnrollment> findProgramEnrollments(Connection connection, String programId,
            String versionId) {
        java.util.List<ProgramEnrollment> enrollments = new java.util.ArrayList<>();
        // A null version makes the CAST test true, so every enrolment in the program is returned.
        // The version is bound twice because it fills two placeholders.
        QueryRunner.query("ChargeRuleLookup.findProgramEnrollments", connection,
                "SELECT t.user_id, t.transcript_id, t.load_source FROM transcript t WHERE t.course_id = ?"
                        + " AND (CAST(? AS VARCHAR) IS NULL OR EXISTS (SELECT 1 FROM enrollment e"
                        + " WHERE e.transcript_id = t.transcript_id AND e.revision_id = ?)) ORDER BY t.user_id",
                rs -> {
                    // Only a load source equal to CATALOG_EDITOR marks the enrolment as set up by
                    // an administrator.
                    enrollments.add(new ProgramEnrollment(rs.getString(1), rs.getString(2),
                            LoadSource.CATALOG_EDITOR.name().equals(rs.getString(3))));
                }, new StringParam(programId), new StringParam(versionId), new StringParam(versionId));
        return enrollments;
    }

    /** The learner's entries of the courses under the program entry, each with no action yet. */
    public static java.util.List<PendingAction> findPendingActions(Connection connection, String programTranscriptId) {
        java.util.List<PendingAction> actions = new java.util.ArrayList<>();
        QueryRunner.query("ChargeRuleLookup.findPendingActions", connection,
                "SELECT c.transcript_id, c.course_id, c.feature, c.session_id, c.status FROM transcript c"
                        + " JOIN transcript p ON c.parent_key = p.transcript_key WHERE p.transcript_id = ?",
                rs -> {
                    // A null feature column gives a null course type, and every action is built
                    // with a null action type.
                    actions.add(new PendingAction(rs.getString(1), rs.getString(2),
                            rs.getString(3) == null ? null : Feature.fromKey(rs.getString(3)), rs.getString(4),
                            CourseStatus.fromCode(rs.getInt(5)), null));
                }, new StringParam(programTranscriptId));
        return actions;
    }

    /**
     * Records on the learner's new entry of the session the charge of the session, and the deadline policy of the
     * charge rule the entry falls under when one is given; nothing when the session has no charge.
     */
    public static void apply(ChargeRule rule, Connection connection, String courseCode, String sessionCode,
            String entryId, com.lorlator.security.SecurityContext securityContext) {
        float charge = getCharge(connection, sessionCode);
        // Exact comparison: only a charge of exactly 0, which includes a session with no charges,
        // records nothing.
        if (charge != 0.0F) {
            // A null rule leaves the deadline policy out of the record.
            securityContext.record(connection, com.lorlator.security.TransactionType.TRANSCRIPT, entryId,
                    "charge " + charge + " for " + courseCode + "/" + sessionCode
                            + (rule == null ? "" : ", " + rule.getDeadlinePolicy()));
        }
    }

    /** A charge rule: whether the program enforces the deadline of a course it includes. */
    public static final class ChargeRule {
        /**
         * This default is kept when find reads no matching rule.
         */
        private CourseTemplate2 deadlinePolicy = CourseTemplate2.DO_NOT_ENFORCE_DEADLINE;

        public CourseTemplate2 getDeadlinePolicy() {
            return deadlinePolicy;
        }
    }

    /** The keys of the instances of a multi-instance course, in the order of their codes. */
    public java.util.List<String> findKeys(String courseKey) {
        java.util.List<String> keys = new java.util.ArrayList<>();
        QueryRunner.query("ChargeRuleLookup.findKeys", connection,
                "SELECT application_id FROM application WHERE parent_course_id = ? ORDER BY code",
                rs -> {
                    keys.add(rs.getString(1));
                }, new StringParam(courseKey));
        return keys;
    }

    private Set<String> findIncluded(String moduleKey) {
        Set<String> result = new LinkedHashSet<>();
        // Only inclusive rules count. The linked set drops duplicate courses and keeps the query
        // order.
        QueryRunner.query("ChargeRuleLookup.findIncluded", connection,
                "SELECT r.included_course_key FROM charge_rule r WHERE r.course_key = ? AND r.inclusive = 'Y'",
                rs -> {
                    result.add(rs.getString(1));
                }, new StringParam(moduleKey));
        return result;
    }
}

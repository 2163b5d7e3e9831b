/*
 * Builds an Assessment from one row of a result set and loads the test's sections, form pages and
 * language bundles with further queries on the connection given at construction. mapRow reads the
 * columns by name. Flag columns become booleans through flag and comma-separated columns become
 * arrays through split. After construction, mapRow sets the pool id, the enabled flag and, when
 * present, the scoring mode. Each mapped row reuses the same connection, so it must stay open for
 * as long as rows are being mapped.
 */
package com.lorlator.appl.assessment;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.ar.result.ResultDisplayPolicy;
import com.lorlator.appl.course.ScoringMode;
import com.lorlator.custom.porsche.history.TraversalDirection;
import com.lorlator.dao.appl.forms.pages.FormPageDao;
import com.lorlator.dao.localized.TestDescriptor;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.DurationUnit;
import com.lorlator.util.TimePeriod;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a test from its row, with its sections, form pages and language bundles read on the
 * connection.
 */
public class AssessmentRowMapper implements RowMapper<Assessment> {

    /**
     * Used for the section, form page and bundle queries of every row; this class never closes it.
     */
    private final Connection conn;

    public AssessmentRowMapper(Connection conn) {
        this.conn = conn;
    }

    @Override
    public Assessment mapRow(ResultSet rs) throws SQLException {
        String uid = rs.getString("uid");
        String period = rs.getString("period_unit");
        int retryLimit = rs.getInt("retry_limit");
        // getInt returns 0 for SQL NULL, so wasNull, which must come straight after that read,
        // separates a stored 0 from no limit; no limit becomes null.
        Integer retries = rs.wasNull() ? null : retryLimit;
        String direction = rs.getString("traversal_direction");
        // The arguments must follow the Assessment constructor's order exactly. An unknown
        // display_policy gives NEVER, a NULL period_unit gives TimePeriod.DEFAULT, any score_type
        // other than the POINTS code gives PERCENTAGE, and a NULL traversal_direction gives LIST.
        Assessment assessment = new Assessment(uid, flag(rs, "required"), ResultDisplayPolicy.fromCode(rs.getString("display_policy")),
                AssessmentType.fromCode(rs.getInt("type")), rs.getInt("id"), rs.getString("code"),
                BaseSection.loadAll(conn, uid), rs.getLong("time_limit"), flag(rs, "randomized"), flag(rs, "allow_back_nav"),
                flag(rs, "show_score"), rs.getString("title"), rs.getFloat("passing_score"), rs.getString("description"),
                rs.getFloat("max_score"), flag(rs, "optional"), rs.getTimestamp("start_date"), rs.getTimestamp("end_date"),
                period == null ? TimePeriod.DEFAULT : new TimePeriod(rs.getInt("period_amount"), DurationUnit.valueOf(period)),
                flag(rs, "show_progress_bar"), flag(rs, "section_based"), flag(rs, "must_complete_screen"),
                flag(rs, "content_file_allowed"), flag(rs, "sort_by_priority"), rs.getString("not_list"),
                rs.getString("omitted_question_result"), flag(rs, "auto_submit_on_pause"),
                flag(rs, "pause_attempts_correctness"), rs.getString("display_options"), split(rs.getString("tags")),
                split(rs.getString("options")), rs.getString("name"),
                ScoreType.POINTS.getCode().equals(rs.getString("score_type")) ? ScoreType.POINTS : ScoreType.PERCENTAGE,
                retries, flag(rs, "question_pooled"), rs.getString("empty_response"), rs.getInt("duration_millis"),
                rs.getInt("attempt_setting"), rs.getString("created_by"), rs.getTimestamp("created_on"),
                rs.getString("updated_by"), rs.getTimestamp("updated_on"), flag(rs, "time_based"),
                FormPageDao.findByAssessment(conn, uid), loadBundles(uid), TimerMode.EXAM_TIME,
                flag(rs, "include_attachment"), flag(rs, "observation_attachment"), flag(rs, "display_test_construction"),
                flag(rs, "conduct_pass_through_session"), rs.getString("dos_per_transaction"),
                direction == null ? TraversalDirection.LIST : TraversalDirection.valueOf(direction), null, null);
        assessment.setPoolId(rs.getString("pool_id"));
        String enabled = rs.getString("enabled");
        // A NULL enabled column counts as enabled; any other value is parsed by BooleanFormat.
        assessment.setEnabled(enabled == null || BooleanFormat.parse(enabled));
        String scoring = rs.getString("scoring_mode");
        // Only a non-null scoring_mode overwrites the scoring field.
        if (scoring != null) {
            assessment.scoring = ScoringMode.valueOf(scoring);
        }
        return assessment;
    }

    /**
     * Reads the column as text and lets BooleanFormat.parse decide whether it is true, including
     * for NULL.
     */
    private static boolean flag(ResultSet rs, String column) throws SQLException {
        return BooleanFormat.parse(rs.getString(column));
    }

    /**
     * NULL or empty gives an empty array, where split would give one empty element. For example,
     * "a,b" gives [a, b], and a trailing comma adds nothing.
     */
    private static String[] split(String value) {
        return value == null || value.isEmpty() ? new String[0] : value.split(",");
    }

    private List<TestDescriptor> loadBundles(String uid) {
        List<TestDescriptor> bundles = new ArrayList<>();
        // One query per assessment on the shared connection, with the uid bound as its only
        // parameter; an assessment with no bundle rows gets an empty list.
        QueryRunner.query("AssessmentRowMapper.loadBundles", conn,
                "SELECT b.title, b.identifier, b.language_code, b.committed FROM assessment_bundle b WHERE b.assessment_uid = ?",
                rs -> {
                    // Columns map in select order (title, identifier, language code, committed
                    // flag parsed by BooleanFormat), and the last argument is passed as null.
                    bundles.add(new TestDescriptor(rs.getString(1), rs.getString(2), rs.getString(3),
                            BooleanFormat.parse(rs.getString(4)), null));
                }, new StringParam(uid));
        return bundles;
    }
}

/*
 * Loads per-item scores of a course from item_score, picking rows by a source column of lms or
 * legacy. Both public loaders call one private query that maps item code to score.
 */
package com.lorlator.appl.curriculum;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.RowHandler;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * The scores of the items of a course by item code: those reported by the learning system and
 * those carried over from the former records.
 */
public final class ScoreLookup {
    static final String LMS = "lms";
    static final String LEGACY = "legacy";

    private ScoreLookup() {
    }

    public static Map<String, Float> loadLmsScores(ContextManager context, Connection connection, String courseId) {
        return load(connection, courseId, LMS);
    }

    public static Map<String, Float> loadLegacyScores(ContextManager context, Connection connection, String courseId) {
        return load(connection, courseId, LEGACY);
    }

    /**
     * Returns an empty map when no row matches; if two rows share an item code, the later row read
     * wins.
     */
    private static Map<String, Float> load(Connection connection, String courseId, String source) {
        final Map<String, Float> scores = new HashMap<>();
        QueryRunner.query("ScoreLookup." + source, connection,
                "SELECT item_code, score FROM item_score WHERE course_id = ? AND source = ?",
                (RowHandler) rs -> {
                    float score = rs.getFloat(2);
                    // getFloat returns 0 for SQL NULL, so wasNull keeps a missing score out of the
                    // map rather than storing 0.
                    if (!rs.wasNull()) {
                        scores.put(rs.getString(1), score);
                    }
                }, new StringParam(courseId), new StringParam(source));
        return scores;
    }
}

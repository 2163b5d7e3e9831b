package com.lorlator.appl.questionpool;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves question pool paths ("id/id/id") and pool codes.
 */
public final class PathResolver {

    private PathResolver() {
    }

    /** The pool ids of a path; an empty path gives no ids. */
    public static int[] resolveIds(Connection connection, String path) {
        if (path == null || path.trim().isEmpty()) {
            return new int[0];
        }
        // Empty segments from doubled or trailing slashes are skipped, e.g. "3//7/" gives {3, 7}.
        String[] parts = path.trim().split("/");
        List<Integer> ids = new ArrayList<>();
        for (String p : parts) {
            if (!p.trim().isEmpty()) {
                // A segment that is not a number throws NumberFormatException.
                ids.add(Integer.valueOf(p.trim()));
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /** Puts the question in the given pools (folders), in place of the pools it was in. */
    public static void assignFolders(Connection connection, String questionId, int[] poolIds) {
        // The delete runs before the inserts, so the question ends up only in the given pools; an
        // empty array leaves it in none.
        try (PreparedStatement delete = connection.prepareStatement("DELETE FROM pool_question WHERE question_id = ?");
                PreparedStatement insert = connection.prepareStatement("INSERT INTO pool_question (pool_id, question_id) VALUES (?, ?)")) {
            delete.setString(1, questionId);
            delete.executeUpdate();
            for (int poolId : poolIds) {
                // The pool id is bound as text.
                insert.setString(1, String.valueOf(poolId));
                insert.setString(2, questionId);
                insert.executeUpdate();
            }
        } catch (SQLException e) {
            // SQL failures surface here as IllegalStateException, not AppException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The questions of the pool, by name: id, name, text, stage (the stored status) and end date; the status
     * is set for active and approved questions.
     */
    public static List<com.lorlator.dao.localized.QuestionRecord> loadQuestions(Connection connection, int poolId) {
        List<com.lorlator.dao.localized.QuestionRecord> records = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT q.question_id, q.name, q.question_text, q.status,"
                + " q.expiry_date FROM question q JOIN pool_question p ON p.question_id = q.question_id"
                + " WHERE p.pool_id = ? ORDER BY q.name")) {
            ps.setString(1, String.valueOf(poolId));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    com.lorlator.dao.localized.QuestionRecord record = new com.lorlator.dao.localized.QuestionRecord(
                            rs.getString(1), rs.getString(1), rs.getString(2), rs.getString(3), null);
                    record.stage = QuestionStatus2.fromCode(rs.getString(4));
                    // Only the active and approved stages map to a status; any other stage leaves
                    // the status null.
                    record.status = record.stage == QuestionStatus2.Q_ACTIVE ? QuestionStatus.Q_ACTIVE
                            : record.stage == QuestionStatus2.Q_APPROVED ? QuestionStatus.Q_APPROVED : null;
                    record.endDate = rs.getTimestamp(5);
                    // A null question text adds nothing to the texts.
                    if (rs.getString(3) != null) {
                        record.texts.add(rs.getString(3));
                    }
                    records.add(record);
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return records;
    }

    /** The ids of the questions of the pool that newer versions were made from (see the version manager). */
    public static List<String> loadVersionParents(com.lorlator.core.ContextManager.VersionManager versions,
            Connection connection, String assessmentCode, int poolId) {
        return versions.findParents(connection, poolId);
    }

    /** The names of the pool and its ancestors, from the root down. */
    public static List<String> findNames(Connection connection, int poolId) {
        List<String> names = new ArrayList<>();
        ItemRef pool = PoolHierarchy.findPool(connection, poolId);
        // Stops at a name it has already collected, so a cycle in the parent links cannot loop
        // forever.
        while (pool != null && !names.contains(pool.getName())) {
            names.add(pool.getName());
            // A parent id of 0 or below ends the walk at the root.
            pool = pool.getParentId() > 0 ? PoolHierarchy.findPool(connection, pool.getParentId()) : null;
        }
        // Names are collected from the pool upward, so reversing puts the root first.
        Collections.reverse(names);
        return names;
    }

    /** The ids of the pools with the given codes, by code. */
    public static Map<String, Integer> resolve(Connection connection, List<?> codes) {
        Map<String, Integer> result = new HashMap<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT pool_id FROM question_pool WHERE code = ?")) {
            // Codes are matched by their String.valueOf form. A code with no pool is left out of
            // the map; a repeated code gives one entry.
            for (Object code : codes) {
                ps.setString(1, String.valueOf(code));
                try (ResultSet rs = ps.executeQuery()) {
                    // When several pools share a code, only the first row returned counts.
                    if (rs.next()) {
                        result.put(String.valueOf(code), rs.getInt(1));
                    }
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }
}

/*
 * Maintains rows that link question pool hierarchy nodes to a course and session pair. It deletes
 * them by course and session or by exact triple, counts them per node and loads them per node as
 * PoolAssignment objects. Every method but deleteAll wraps SQLException in the unchecked
 * AppException.
 */
package com.lorlator.appl.assessment.data;

import com.lorlator.appl.AppException;
import com.lorlator.appl.questionpool.PoolAssignment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The associations of question pool hierarchy nodes with module sessions.
 */
public final class AssociationDao {

    private AssociationDao() {
    }

    /**
     * Removes every node's association with this course and session, whatever hierarchy id it has.
     */
    public static void delete(Connection connection, String courseKey, String sessionKey) {
        try (PreparedStatement ps = connection.prepareStatement(
                "DELETE FROM pool_association WHERE course_key = ? AND session_key = ?")) {
            ps.setString(1, courseKey);
            ps.setString(2, sessionKey);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    /**
     * Unlike the other methods, this one lets SQLException reach the caller unwrapped. Each
     * assignment deletes at most its exact hierarchy, course and session row, all sent in one
     * batch.
     */
    public static void deleteAll(Connection connection, List<PoolAssignment> assignments) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(
                "DELETE FROM pool_association WHERE hierarchy_id = ? AND course_key = ? AND session_key = ?")) {
            for (PoolAssignment a : assignments) {
                ps.setString(1, a.getHierarchyId());
                ps.setString(2, a.getCourseKey());
                ps.setString(3, a.getSessionKey());
                ps.addBatch();
            }
            ps.executeBatch();
        }
    }

    public static int countAssociations(Connection connection, String hierarchyId) {
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM pool_association WHERE hierarchy_id = ?")) {
            ps.setString(1, hierarchyId);
            try (ResultSet rs = ps.executeQuery()) {
                // COUNT without GROUP BY yields one row even for an unknown id, so the 0 fallback
                // only covers a driver that returns none.
                return rs.next() ? rs.getInt(1) : 0;
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    /**
     * Results are grouped in the order of the given ids. An id listed twice yields its rows twice,
     * and rows within one id come in no fixed order.
     */
    public static List<PoolAssignment> findByHierarchyIds(Connection connection, List<String> hierarchyIds) {
        List<PoolAssignment> result = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT hierarchy_id, pool_id, course_key, session_key FROM pool_association WHERE hierarchy_id = ?")) {
            // One prepared statement is reused with a new parameter per id. Each result set is
            // closed before the next execution.
            for (String id : hierarchyIds) {
                ps.setString(1, id);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        result.add(new PoolAssignment(rs.getString(1), rs.getInt(2), rs.getString(3), rs.getString(4)));
                    }
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }
}

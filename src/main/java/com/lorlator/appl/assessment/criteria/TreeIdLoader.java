/*
 * Reads the pool tree rows of one test version in their stored sequence. It splits each row into
 * two lists kept in step: ids[i] and flags[i] come from the same row. It wraps the pair in a
 * TreeIdPair. A missing test or version gives two empty lists, not null.
 */
package com.lorlator.appl.assessment.criteria;

import com.lorlator.appl.AppException;
import com.lorlator.appl.assessment.TreeIdPair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pool tree of a version of a test.
 */
public final class TreeIdLoader {

    private TreeIdLoader() {
    }

    public static TreeIdPair load(Connection connection, String testCode, int version) {
        // Both lists grow together inside the loop, so they always have equal length.
        List<Integer> ids = new ArrayList<>();
        List<Integer> flags = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT pool_id, pool_flag FROM test_pool_tree WHERE test_code = ? AND version = ? ORDER BY sequence")) {
            ps.setString(1, testCode);
            ps.setInt(2, version);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getInt(1));
                    flags.add(rs.getInt(2));
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        // Built after the statement and result set are closed, so the pair holds no database
        // resources.
        return new TreeIdPair(ids, flags);
    }
}

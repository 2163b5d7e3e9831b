package com.lorlator.tx.exam.review;

import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a score row: score, maximum score, status.
 */
final class ScoreResultMapper implements RowMapper<ScoreResult> {

    @Override
    public ScoreResult mapRow(ResultSet rs) throws SQLException {
        // Columns are read by position; a SQL NULL score or maximum reads as 0.
        return new ScoreResult(rs.getFloat(1), rs.getFloat(2), rs.getString(3));
    }
}

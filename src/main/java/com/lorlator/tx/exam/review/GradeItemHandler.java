package com.lorlator.tx.exam.review;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Collects the grade items of a course: item key (first column) to its grade (second column).
 */
final class GradeItemHandler implements RowHandler {

    private final Map<String, String> gradeItems;

    GradeItemHandler(Map<String, String> gradeItems) {
        this.gradeItems = gradeItems;
    }

    @Override
    public void processRow(ResultSet rs) throws SQLException {
        // A repeated item key overwrites the earlier grade, so the last row for a key wins.
        gradeItems.put(rs.getString(1), rs.getString(2));
    }
}

/*
 * Maps a row to a pair of column 1 as text and column 2 as an int.
 */
package com.lorlator.custom.thales.newreports.attributes;

import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.Pair;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads a text (column 1) and a number (column 2). */
public class PairRowMapper implements RowMapper<Pair<String, Integer>> {

    @Override
    public Pair<String, Integer> mapRow(ResultSet rs) throws SQLException {
        // A NULL number reads as 0.
        return new Pair<>(rs.getString(1), rs.getInt(2));
    }
}

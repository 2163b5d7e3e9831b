package com.lorlator.newreports.generators;

import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a question row of the question pool export. Columns: 1 code, 2 type, 3 domain name,
 * 4 weight, 5 text, 6 name, 7 label, 8 keyword, 9 owner, 10 order, 11 author, 12 created at,
 * 13 remark.
 */
final class QuestionDataHolderMapper implements RowMapper<QuestionDataHolder> {
    private final GeneratorR312 generator;

    QuestionDataHolderMapper(GeneratorR312 generator) {
        this.generator = generator;
    }

    @Override
    public QuestionDataHolder mapRow(ResultSet rs) throws SQLException {
        QuestionDataHolder.Question question = new QuestionDataHolder.Question(rs.getString(1), rs.getInt(2),
                new QuestionDataHolder.Group(new QuestionDataHolder.Domain(rs.getString(3))), rs.getFloat(4), rs.getString(5));
        return new QuestionDataHolder(question, rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9),
                rs.getInt(10), rs.getString(11), rs.getTimestamp(12), rs.getString(13));
    }
}

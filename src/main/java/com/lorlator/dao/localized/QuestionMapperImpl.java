package com.lorlator.dao.localized;

import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.BooleanFormat;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps (question id, file name, language, committed) rows to question descriptors. */
final class QuestionMapperImpl implements RowMapper<QuestionDescriptor> {

  @Override
  public QuestionDescriptor mapRow(ResultSet rs) throws SQLException {
    // Columns are read by position: id, file name, language, and the committed flag parsed from
    // text. The last argument is always null.
    return new QuestionDescriptor(rs.getString(1), rs.getString(2), rs.getString(3),
        BooleanFormat.parse(rs.getString(4)), null);
  }
}

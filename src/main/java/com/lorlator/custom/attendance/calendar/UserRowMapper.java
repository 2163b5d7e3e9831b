/*
 * Turns each result row into a User2 by reading column one as a string, keeping the first field of
 * StringLookups.parse on it, and loading that user through the held connection.
 */
package com.lorlator.custom.attendance.calendar;

import com.lorlator.hierarchy.ResultSets;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.appl.user.User2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

final class UserRowMapper implements RowMapper<User2> {

  final Connection connection;
  
  UserRowMapper(final Connection connection) {
    this.connection = connection;
  }

  @Override
  public final User2 mapRow(final ResultSet rs) throws SQLException {
    String userId = ResultSets.getString(rs, 1);
    // A null column skips parsing, so User2.load receives a null id.
    if (userId != null) userId = StringLookups.parse(userId).first;
    return User2.load(null, connection, userId);
  }

}

/*
 * Checks that UserRowMapper loads the same user whether the first column holds a bare user id or a
 * user id followed by a colon and a suffix.
 */
package com.lorlator.custom.attendance.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class UserRowMapperTest {

  @Test
  void calendarRowKeyLoadsItsUserWithOrWithoutQualifier() throws Exception {
    try (Connection connection = TestDatabase.open("attendanceusers")) {
      connection.createStatement().execute("INSERT INTO users (id, user_id, last_name) VALUES ('k1', 'u1', 'Ames')");
      // Both rows come from one query and go through the same mapper on the same connection, one
      // after the other.
      ResultSet rs = connection.createStatement().executeQuery("SELECT 'u1:morning' UNION ALL SELECT 'u1'");
      UserRowMapper mapper = new UserRowMapper(connection);
      rs.next();
      assertEquals("k1", mapper.mapRow(rs).getId());
      rs.next();
      assertEquals("k1", mapper.mapRow(rs).getId());
    }
  }
}

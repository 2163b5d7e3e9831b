/*
 * Lists the courses of a program, optionally limited to one version, ordered by sequence, with
 * each course type turned into a Feature.
 */
package com.lorlator.dao.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.enablement.ProgramCourse;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.List;

/** Data access for the courses of programs. */
public final class ProgramCourseDao {

  private ProgramCourseDao() {
  }

  /** The courses of the program, of the given version when there is one, in their order. */
  public static List<ProgramCourse> findByProgram(Connection connection, String programId, String versionId) {
    String sql = "SELECT course_id, program_id, course_type FROM program_course WHERE program_id = ?";
    // Both the parameter array and the version clause below depend on versionId being non-null,
    // which keeps placeholders and bound values in step: one without a version, two with one.
    SqlParam[] params = versionId == null ? new SqlParam[] { new StringParam(programId) }
        : new SqlParam[] { new StringParam(programId), new StringParam(versionId) };
    if (versionId != null) {
      sql += " AND version_id = ?";
    }
    return QueryRunner.queryForList("ProgramCourseDao.findByProgram", connection, sql + " ORDER BY sequence",
        rs -> {
          String type = rs.getString(3);
          // A null course_type becomes Feature.NONE rather than going through fromKey.
          return new ProgramCourse(rs.getString(1), rs.getString(2), type == null ? Feature.NONE : Feature.fromKey(type));
        },
        params);
  }
}

/*
 * Finds one course revision by course id, revision number and version and maps the row into a
 * CourseRevision. A version given as text is first turned into a number.
 */
package com.lorlator.dao.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.course.CourseRevision;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/** Looks up the revisions of courses. */
public class CourseRevisionDao {
  private final ContextManager contextManager;
  private final Connection connection;

  public CourseRevisionDao(ContextManager contextManager, Connection connection) {
    this.contextManager = contextManager;
    this.connection = connection;
  }

  /**
   * Uses the manager's application context, or null when there is no manager.
   */
  public CourseRevisionDao(com.lorlator.core.Manager manager, Connection connection) {
    this(manager == null ? null : manager.getApplicationContext(), connection);
  }

  /** The revision of the course with the number and the version given as text (none: 0), or null. */
  public CourseRevision findRevision(String courseId, int revisionNumber, String version) {
    // A null or blank version means 0. Otherwise the trimmed text is parsed, so " 3 " gives 3, and
    // text that is not an integer throws NumberFormatException.
    return findRevision(courseId, revisionNumber,
        version == null || version.trim().isEmpty() ? 0 : Integer.parseInt(version.trim()));
  }

  /** The revision of the course with the number and version, or null. */
  public CourseRevision findRevision(String courseId, int revisionNumber, int version) {
    List<CourseRevision> list = QueryRunner.queryForList("CourseRevisionDao.findRevision", connection,
        "SELECT revision_id, course_id, revision_number, version, status, created_date, modified_date"
            + " FROM course_revision WHERE course_id = ? AND revision_number = ? AND version = ?",
        rs -> {
          CourseRevision r = new CourseRevision();
          r.setRevisionId(rs.getString(1));
          // Both the id and the revision id carry the revision_id column.
          r.setId(r.getRevisionId());
          r.setCourseId(rs.getString(2));
          r.setRevisionNumber(rs.getInt(3));
          r.setVersion(rs.getInt(4));
          r.setStatus(rs.getString(5));
          r.setCreatedDate(rs.getTimestamp(6));
          r.setModifiedDate(rs.getTimestamp(7));
          return r;
        }, Arrays.asList(courseId, revisionNumber, version));
    // Only the first matching row is returned, and no match gives null.
    return list.isEmpty() ? null : list.get(0);
  }
}

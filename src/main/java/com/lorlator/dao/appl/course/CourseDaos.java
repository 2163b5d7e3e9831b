package com.lorlator.dao.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.course.CourseSettings;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.DaoUtil;
import com.lorlator.util.routing.RequestContext;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The services that course creation and import work with (course settings, the request context,
 * the default session context, the course cache and the key of the data source), and the course
 * queries that go with them.
 */
public class CourseDaos {
  public final CourseSettings settings;
  public final RequestContext requestContext;
  public final SessionContext defaultValue;
  public final CourseCatalog requiredLicenses;
  public final String key;

  public CourseDaos(CourseSettings settings, RequestContext requestContext, SessionContext defaultValue,
      CourseCatalog requiredLicenses, String key) {
    this.settings = settings;
    this.requestContext = requestContext;
    this.defaultValue = defaultValue;
    this.requiredLicenses = requiredLicenses;
    this.key = key;
  }

  /**
   * Unlinks content organizations from a course and signs the change; with purge the
   * organizations themselves are deleted too.
   */
  public static void removeOrganizations(Connection connection, String courseId, List<?> organizationIds,
      ESignature signature, boolean purge) {
    // A null or empty list does nothing, and the course is not signed either.
    if (organizationIds == null || organizationIds.isEmpty()) {
      return;
    }
    // The course id comes first to match its placeholder ahead of the IN list.
    List<Object> params = new ArrayList<>();
    params.add(courseId);
    params.addAll(organizationIds);
    QueryRunner.executeUpdate("CourseDaos.unlinkOrganizations", connection,
        "DELETE FROM course_organization WHERE course_id = ? AND "
            + DaoUtil.inClause("organization_id", organizationIds.size()), params.toArray());
    // Signs the course even when no link rows were removed. A null signature writes a null
    // updated_by, and the time comes from this JVM's clock.
    QueryRunner.executeUpdate("CourseDaos.signCourse", connection,
        "UPDATE course SET updated_by = ?, last_updated = ? WHERE course_id = ?",
        new Object[] {signature == null ? null : signature.getLastUpdatedByUid(),
            new Timestamp(System.currentTimeMillis()), courseId});
    // The organizations are deleted only after their links. Whether the three statements commit
    // together depends on the connection's auto-commit mode.
    if (purge) {
      QueryRunner.executeUpdate("CourseDaos.deleteOrganizations", connection,
          "DELETE FROM content_organization WHERE " + DaoUtil.inClause("organization_id", organizationIds.size()),
          organizationIds.toArray());
    }
  }

  /** The number of transcript records of a course code. */
  public static int count(Connection connection, String courseCode) {
    List<Integer> counts = QueryRunner.queryForList("CourseDaos.count", connection,
        "SELECT COUNT(*) FROM transcript WHERE course_code = ?", rs -> rs.getInt(1), Arrays.asList(courseCode));
    // COUNT(*) returns one row. The empty check still yields 0 if no row comes back.
    return counts.isEmpty() ? 0 : counts.get(0);
  }

  /** The ids of the live courses of a catalog. */
  public static List<String> findCourseIds(Connection connection, String catalogId) {
    // Courses with deleted_on set, as CourseDao3.deleteCourses does, are left out.
    return QueryRunner.queryForList("CourseDaos.findCourseIds", connection,
        "SELECT course_id FROM course WHERE catalog_id = ? AND deleted_on IS NULL ORDER BY course_id",
        rs -> rs.getString(1), Arrays.asList(catalogId));
  }
}

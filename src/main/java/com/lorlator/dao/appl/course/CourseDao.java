package com.lorlator.dao.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.GradeRecord;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.util.BooleanFormat;

import java.sql.Connection;
import java.util.List;

/**
 * Data access for the structure of courses: their charge items (fields, sections,
 * prerequisites and required items), grades, included courses and attributes.
 */
public class CourseDao {

  /**
   * Includes SELECT and FROM with alias i, so where clauses passed to items must use i.
   */
  private static final String ITEM_COLUMNS = "SELECT i.item_id, i.code, i.title, i.course_key, i.field_key,"
      + " i.course_id, i.inactive, i.required FROM course_item i";

  /** Reads the columns of ITEM_COLUMNS. */
  private static final RowMapper<ChargeItem> ITEM_MAPPER = rs -> {
    ChargeItem item = new ChargeItem();
    item.setId(rs.getString(1));
    item.setCode(rs.getString(2));
    item.setTitle(rs.getString(3));
    item.setCourseKey(rs.getString(4));
    item.setFieldKey(rs.getString(5));
    item.setCourseId(rs.getString(6));
    // Flags are stored as text and parsed with BooleanFormat.
    item.setInactive(BooleanFormat.parse(rs.getString(7)));
    item.setRequired(BooleanFormat.parse(rs.getString(8)));
    return item;
  };

  private final Connection connection;

  public CourseDao(Connection connection) {
    this.connection = connection;
  }

  /**
   * The where text is concatenated into the SQL, so it must come from the constants here, with
   * values passed only as params. Results are always ordered by i.sequence.
   */
  private static List<ChargeItem> items(Connection connection, String tag, String where, SqlParam... params) {
    return QueryRunner.queryForList(tag, connection, ITEM_COLUMNS + " WHERE " + where + " ORDER BY i.sequence",
        ITEM_MAPPER, params);
  }

  /** The charge items of a course field; inactive ones only when asked for. */
  public static List<ChargeItem> findChargeItems(Connection connection, String courseKey, String fieldKey,
      boolean includeInactive) {
    // inactive <> 'Y' also drops rows whose inactive is null, since the comparison with null is
    // not true.
    return items(connection, "CourseDao.findChargeItems",
        "i.kind = 'CHARGE' AND i.course_key = ? AND i.field_key = ?" + (includeInactive ? "" : " AND i.inactive <> 'Y'"),
        new StringParam(courseKey), new StringParam(fieldKey));
  }

  /** The charge items that belong to the field of a charge item. */
  public static List<ChargeItem> findFieldChargeItems(Connection connection, String courseKey, String fieldKey) {
    return items(connection, "CourseDao.findFieldChargeItems",
        "i.kind = 'FIELD' AND i.course_key = ? AND i.field_key = ?", new StringParam(courseKey),
        new StringParam(fieldKey));
  }

  /** The sections of a course offering; inactive ones only when asked for. */
  public static List<ChargeItem> findSections(Connection connection, String courseKey, String offeringKey,
      boolean includeInactive) {
    // The offering key is matched against the field_key column.
    return items(connection, "CourseDao.findSections",
        "i.kind = 'SECTION' AND i.course_key = ? AND i.field_key = ?" + (includeInactive ? "" : " AND i.inactive <> 'Y'"),
        new StringParam(courseKey), new StringParam(offeringKey));
  }

  /** The prerequisites of a course; with a principal, only those the principal has not waived. */
  public static List<ChargeItem> findPrerequisites(Connection connection, String courseId, String principal) {
    // Without a principal, waived prerequisites are included as well.
    if (principal == null) {
      return items(connection, "CourseDao.findPrerequisites", "i.kind = 'PREREQUISITE' AND i.course_id = ?",
          new StringParam(courseId));
    }
    return items(connection, "CourseDao.findPrerequisitesFor",
        "i.kind = 'PREREQUISITE' AND i.course_id = ? AND NOT EXISTS (SELECT 1 FROM prerequisite_waiver w"
            + " WHERE w.item_id = i.item_id AND w.user_id = ?)",
        new StringParam(courseId), new StringParam(principal));
  }

  /** The items a course requires. */
  public static List<ChargeItem> findRequiredItems(ContextManager context, Connection connection, String courseId) {
    return items(connection, "CourseDao.findRequiredItems", "i.kind = 'REQUIRED' AND i.course_id = ?",
        new StringParam(courseId));
  }

  /** The ids of the courses a course includes. */
  public static List<String> findIncludedCourseIds(ContextManager context, Connection connection, String courseId) {
    return QueryRunner.queryForList("CourseDao.findIncludedCourseIds", connection,
        "SELECT included_course_id FROM course_include WHERE course_id = ? ORDER BY sequence", ConnectionMode.STRING,
        new StringParam(courseId));
  }

  /** The grades of a course at an office. */
  public static List<GradeRecord> findGrades(Connection connection, String courseCode, String officeId) {
    return QueryRunner.queryForList("CourseDao.findGrades", connection,
        "SELECT grade_key, course_id, class_id, score, credit, completed, feature_code FROM course_grade"
            + " WHERE course_code = ? AND office_id = ?",
        rs -> {
          GradeRecord grade = new GradeRecord();
          grade.setKey(rs.getString(1));
          grade.setCourseId(rs.getString(2));
          grade.setClassId(rs.getString(3));
          // getDouble reads SQL NULL as 0, so wasNull keeps a missing score null. Credit has no
          // such check, so a null credit reads as 0.
          double score = rs.getDouble(4);
          grade.setScore(rs.wasNull() ? null : Double.valueOf(score));
          grade.setCredit(rs.getInt(5));
          grade.setCompleted(BooleanFormat.parse(rs.getString(6)));
          grade.setFeatureCode(rs.getString(7));
          return grade;
        },
        new StringParam(courseCode), new StringParam(officeId));
  }

  /** Whether any course uses the language bundle. */
  public static boolean isReferenced(Connection connection, String bundleId) {
    Integer count = QueryRunner.queryForObject("CourseDao.isReferenced", connection,
        "SELECT COUNT(*) FROM course WHERE bundle_id = ?", ConnectionMode.COUNT, new StringParam(bundleId));
    // A null count is treated as not referenced.
    return count != null && count.intValue() > 0;
  }

  /** The keys of the attributes a course has values for. */
  public static List<String> getAttributeKeys(Connection connection, String courseId) {
    // DISTINCT gives each key once; no order is set.
    return QueryRunner.queryForList("CourseDao.getAttributeKeys", connection,
        "SELECT DISTINCT attribute_key FROM course_attribute WHERE course_id = ?", ConnectionMode.STRING,
        new StringParam(courseId));
  }

  /** The number of enrollments with an active status (CourseStatus.activeValues) in a session of a course. */
  public int countActive(String courseCode, String sessionCode) {
    CourseStatus[] active = CourseStatus.activeValues();
    // Parameter order must follow the SQL: course code, session code, then one status code per
    // placeholder in activeValues order.
    List<SqlParam> params = new java.util.ArrayList<>(List.of(new StringParam(courseCode), new StringParam(sessionCode)));
    for (CourseStatus status : active) {
      params.add(new StringParam(status.getCode()));
    }
    Integer count = QueryRunner.queryForObject("CourseDao.countActive", connection,
        "SELECT COUNT(*) FROM enrollment WHERE course_code = ? AND session_code = ? AND "
            + DaoUtil.inClause("status", active.length),
        ConnectionMode.COUNT, params.toArray(new SqlParam[0]));
    // A null count reads as 0.
    return count == null ? 0 : count.intValue();
  }
}

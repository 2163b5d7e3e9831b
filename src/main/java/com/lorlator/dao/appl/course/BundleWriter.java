/*
 * Reads and writes the course_revision, bundle_item, language_bundle, bundle_completion,
 * enrollment and transcript rows that tie courses to language bundles. Revisions are read through
 * REVISION_COLUMNS and REVISION_MAPPER. createRevision inserts a DRAFT row, which
 * updateRevisionDate and updateEnrollments later find by course id and revision number to restamp
 * it and move enrolments onto it. writeItem upserts by update-then-insert, and deleteBundle
 * removes revisions before the bundle row. All statements go through the one connection given at
 * construction.
 */
package com.lorlator.dao.appl.course;

import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.course.CourseRevision;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.importer.ReEnrollmentPolicy;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.transcript.TranscriptItem;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Writes the language bundles of courses: their revisions, the launch item of a bundle, and the
 * completion and language records of the enrolments in bundled courses.
 */
public class BundleWriter {
  /**
   * The INSERT in createRevision binds its eight values in this column order, so changing the list
   * means changing that value array too.
   */
  private static final String REVISION_COLUMNS =
      "revision_id, course_id, bundle_id, revision_number, version_key, status, created_date, modified_date";

  /**
   * Reads columns by name, so the order of REVISION_COLUMNS does not matter here. bundle_id and
   * version_key are selected but not read back, and the revision id is also set as the generic id.
   */
  private static final RowMapper<CourseRevision> REVISION_MAPPER = rs -> {
    CourseRevision r = new CourseRevision();
    r.setRevisionId(rs.getString("revision_id"));
    r.setId(r.getRevisionId());
    r.setCourseId(rs.getString("course_id"));
    r.setRevisionNumber(rs.getInt("revision_number"));
    r.setStatus(rs.getString("status"));
    r.setCreatedDate(rs.getTimestamp("created_date"));
    r.setModifiedDate(rs.getTimestamp("modified_date"));
    return r;
  };

  private final Connection connection;

  public BundleWriter(Connection connection) {
    this.connection = connection;
  }

  /** The (course id, revision number) pairs of the courses; only published ones when asked. */
  public List<Pair<String, Integer>> findRevisions(Collection<String> courseIds, boolean publishedOnly) {
    List<Pair<String, Integer>> result = new ArrayList<>();
    // Returning early avoids building an IN clause with no placeholders. The caller gets a new
    // empty list.
    if (courseIds.isEmpty()) {
      return result;
    }
    // The IN clause is sized to courseIds.size(), and the ids are bound from a list copied in the
    // collection's iteration order.
    String sql = "SELECT course_id, revision_number FROM course_revision WHERE "
        + DaoUtil.inClause("course_id", courseIds.size())
        + (publishedOnly ? " AND status = 'PUBLISHED'" : "") + " ORDER BY course_id, revision_number";
    return QueryRunner.queryForList("BundleWriter.findRevisions", connection, sql,
        rs -> Pair.of(rs.getString(1), rs.getInt(2)), new ArrayList<>(courseIds));
  }

  /** The revisions of one bundle of a course, oldest first. */
  public List<CourseRevision> findRevisions(String courseId, String bundleId) {
    return QueryRunner.queryForList("BundleWriter.findBundleRevisions", connection,
        "SELECT " + REVISION_COLUMNS + " FROM course_revision WHERE course_id = ? AND bundle_id = ?"
            + " ORDER BY revision_number", REVISION_MAPPER, Arrays.asList(courseId, bundleId));
  }

  /** The revision of the given number of a bundle of a course, or null. */
  public CourseRevision findRevision(String courseId, int revisionNumber, String bundleId) {
    List<CourseRevision> list = QueryRunner.queryForList("BundleWriter.findRevision", connection,
        "SELECT " + REVISION_COLUMNS + " FROM course_revision WHERE course_id = ? AND revision_number = ?"
            + " AND bundle_id = ?", REVISION_MAPPER, Arrays.asList(courseId, revisionNumber, bundleId));
    return list.isEmpty() ? null : list.get(0);
  }

  /** Creates and stores a new draft revision of a course. */
  public CourseRevision createRevision(String courseId, int revisionNumber, String versionKey) {
    CourseRevision r = new CourseRevision();
    // The key is a fresh random UUID, so two calls with the same course and number insert two
    // separate rows.
    r.setRevisionId(java.util.UUID.randomUUID().toString());
    r.setId(r.getRevisionId());
    r.setCourseId(courseId);
    r.setRevisionNumber(revisionNumber);
    r.setStatus("DRAFT");
    // A single timestamp is used for both dates, so created and modified start out equal.
    Timestamp now = new Timestamp(System.currentTimeMillis());
    r.setCreatedDate(now);
    r.setModifiedDate(now);
    // bundle_id is stored as null. The by-bundle lookups compare bundle_id = ?, which never
    // matches null, so they do not return this revision.
    QueryRunner.executeUpdate("BundleWriter.createRevision", connection,
        "INSERT INTO course_revision (" + REVISION_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
        new Object[] {r.getRevisionId(), courseId, null, revisionNumber, versionKey, r.getStatus(), now, now});
    return r;
  }

  /** Dates a revision back (imports keep the date of the package) and signs the change. */
  public int updateRevisionDate(String courseId, int revisionNumber, Timestamp date, ReEnrollmentPolicy policy,
      ESignature signature, String status) {
    // Matches on course and revision number only, so every row of that number for the course is
    // updated. Both dates take the given date, and a null policy or signature stores null.
    return QueryRunner.executeUpdate("BundleWriter.updateRevisionDate", connection,
        "UPDATE course_revision SET created_date = ?, modified_date = ?, status = ?, re_enrollment_policy = ?,"
            + " updated_by = ? WHERE course_id = ? AND revision_number = ?",
        new Object[] {date, date, status, policy == null ? null : policy.name(),
            signature == null ? null : signature.getLastUpdatedByUid(), courseId, revisionNumber});
  }

  /**
   * Moves the enrolments of the course that the policy re-enrols to the revision, dated as given;
   * returns the number moved.
   */
  public int updateEnrollments(ContextManager contextManager, String courseId, int revisionNumber, Timestamp date,
      ReEnrollmentPolicy policy, ESignature signature, String status) {
    // With NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS the status filter is dropped, so
    // completed transcripts move too. Any other policy, null included, leaves out transcripts
    // whose status is in CourseStatus.completedStatusSql().
    String completedClause = policy == ReEnrollmentPolicy.NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS
        ? "" : " AND t.status NOT IN " + CourseStatus.completedStatusSql();
    // The subquery picks the revision id by course and number; if no such revision exists, the
    // matched enrolments get a null revision_id. The returned count is the number of enrollment
    // rows changed.
    return QueryRunner.executeUpdate("BundleWriter.updateEnrollments", connection,
        "UPDATE enrollment SET revision_id = (SELECT r.revision_id FROM course_revision r WHERE r.course_id = ?"
            + " AND r.revision_number = ?), enrolled_on = ? WHERE transcript_id IN (SELECT t.transcript_id FROM"
            + " transcript t WHERE t.course_id = ?" + completedClause + ")",
        new Object[] {courseId, revisionNumber, date, courseId});
  }

  /** Stores the launch item of a bundle (insert or update by item key). */
  public void writeItem(String itemKey, int attemptLimit, Integer itemType, String reference, String contentKey,
      String location, ESignature signature, Integer duration) {
    String updatedBy = signature == null ? null : signature.getLastUpdatedByUid();
    Timestamp now = new Timestamp(System.currentTimeMillis());
    // The update runs first, and the insert runs only when it touched no row. For example, a new
    // key updates 0 rows, so a row is inserted with the same values.
    int rows = QueryRunner.executeUpdate("BundleWriter.updateItem", connection,
        "UPDATE bundle_item SET attempt_limit = ?, item_type = ?, reference = ?, content_key = ?, location = ?,"
            + " duration = ?, updated_by = ?, last_updated = ? WHERE item_key = ?",
        new Object[] {attemptLimit, itemType, reference, contentKey, location, duration, updatedBy, now, itemKey});
    if (rows == 0) {
      QueryRunner.executeUpdate("BundleWriter.insertItem", connection,
          "INSERT INTO bundle_item (item_key, attempt_limit, item_type, reference, content_key, location, duration,"
              + " updated_by, last_updated) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
          new Object[] {itemKey, attemptLimit, itemType, reference, contentKey, location, duration, updatedBy, now});
    }
  }

  /** Removes a language bundle of a course with its revisions. */
  public void deleteBundle(String courseId, String bundleId) {
    // Revisions are deleted before the language_bundle row that groups them.
    QueryRunner.executeUpdate("BundleWriter.deleteRevisions", connection,
        "DELETE FROM course_revision WHERE course_id = ? AND bundle_id = ?", new Object[] {courseId, bundleId});
    QueryRunner.executeUpdate("BundleWriter.deleteBundle", connection,
        "DELETE FROM language_bundle WHERE object_id = ? AND bundle_id = ?", new Object[] {courseId, bundleId});
  }

  /** Whether the object is a language bundle of another course. */
  public boolean isBundled(String objectId) {
    // Rows whose object_id equals bundle_id are excluded, so an object listed only as its own
    // bundle counts as not bundled.
    List<Integer> counts = QueryRunner.queryForList("BundleWriter.isBundled", connection,
        "SELECT COUNT(*) FROM language_bundle WHERE bundle_id = ? AND object_id <> bundle_id",
        rs -> rs.getInt(1), Arrays.asList(objectId));
    return !counts.isEmpty() && counts.get(0) > 0;
  }

  /** Writes the completion status of the bundle items, grouped by bundle id. */
  public void write(Multimap<String, TranscriptItem> itemsByBundle) {
    List<Object[]> rows = new ArrayList<>();
    // entries() yields every (bundle, item) pair, so an item filed under two bundles is written
    // once for each.
    for (Map.Entry<String, TranscriptItem> e : itemsByBundle.entries()) {
      TranscriptItem item = e.getValue();
      // All deletes run while the entries are read and the inserts only afterwards, so no new row
      // is removed by a later delete of the same pair.
      QueryRunner.executeUpdate("BundleWriter.deleteCompletion", connection,
          "DELETE FROM bundle_completion WHERE bundle_id = ? AND item_id = ?", new Object[] {e.getKey(), item.id});
      // Status is stored as its toString and the completion date as the end of the date range;
      // either is null when the source is missing.
      rows.add(new Object[] {e.getKey(), item.id, item.status == null ? null : item.status.toString(),
          item.dateRange == null ? null : item.dateRange.getEnd()});
    }
    for (Object[] row : rows) {
      QueryRunner.executeUpdate("BundleWriter.insertCompletion", connection,
          "INSERT INTO bundle_completion (bundle_id, item_id, status, completion_date) VALUES (?, ?, ?, ?)", row);
    }
  }

  /** Records for each enrolment (key) the language bundle it uses, grouped by language key. */
  public void populate(Multimap<String, Enrollment> enrollmentsByLanguageKey) {
    // Runs one UPDATE per entry. An enrolment listed under two language keys keeps the key of
    // whichever entry the multimap iterates last.
    for (Map.Entry<String, Enrollment> e : enrollmentsByLanguageKey.entries()) {
      QueryRunner.executeUpdate("BundleWriter.populate", connection,
          "UPDATE transcript SET language_key = ? WHERE transcript_key = ?", new Object[] {e.getKey(), e.getValue().key});
    }
  }
}

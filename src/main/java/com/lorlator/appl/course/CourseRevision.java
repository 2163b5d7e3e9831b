package com.lorlator.appl.course;

import com.lorlator.appl.course.criteria.EntryCriteria;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

/**
 * A revision of a course's content: its number and version, the launcher and organization of its
 * content, and which enrolments move to it.
 */
@Getter
@Setter
public class CourseRevision {
  private String id;
  private String revisionId;
  private String courseId;
  private String itemId;
  private String organizationId;
  private String launcherType;
  private int revisionNumber;
  private int version;
  private String status;
  private CourseSettings settings;
  private EntryCriteria criteria;
  private Timestamp createdDate;
  private Timestamp modifiedDate;

  /**
   * Stores a new revision of the bundle of a course, numbered after its last one, published or as a draft;
   * without a revision id one is made. Returns the revision id.
   */
  public static String registerRevision(java.sql.Connection connection, String courseId, String revisionId,
	  com.lorlator.appl.esignature.ESignature signature, boolean published, String bundleId, String versionKey) {
	// For a course without revisions MAX is NULL, which getInt reads as 0. Numbering therefore
	// starts at 1 either way.
	java.util.List<Integer> last = com.lorlator.A.jdbc.QueryRunner.queryForList("CourseRevision.lastNumber", connection,
		"SELECT MAX(revision_number) FROM course_revision WHERE course_id = ?", rs -> rs.getInt(1),
		java.util.Collections.singletonList(courseId));
	// Example: a highest stored number of 3 gives 4.
	int number = last.isEmpty() || last.get(0) == null ? 1 : last.get(0) + 1;
	// A given revision id is used as is; otherwise a random UUID is used.
	String id = revisionId != null ? revisionId : java.util.UUID.randomUUID().toString();
	Timestamp now = new Timestamp(System.currentTimeMillis());
	// The created and modified dates share one timestamp. The status is PUBLISHED or DRAFT.
	com.lorlator.A.jdbc.QueryRunner.executeUpdate("CourseRevision.register", connection,
		"INSERT INTO course_revision (revision_id, course_id, bundle_id, revision_number, version_key, status,"
			+ " created_date, modified_date, updated_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
		new Object[] {id, courseId, bundleId, number, versionKey, published ? "PUBLISHED" : "DRAFT", now, now,
			signature == null ? null : signature.getLastUpdatedByUid()});
	return id;
  }
}

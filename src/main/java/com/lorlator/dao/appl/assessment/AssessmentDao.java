/*
 * Reads and writes assessment templates and their ordered relations to other templates through
 * QueryRunner, on the connection given at construction. saveRelatedTemplates replaces relations
 * wholesale: it deletes the template's rows and reinserts the list, using each entry's index as
 * its sequence, which is the order findRelatedTemplates reads them back in. saveTemplate builds
 * one parameter array for both its insert and its update, with the template id in the last slot.
 */
package com.lorlator.dao.appl.assessment;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.as.review.Review2;
import com.lorlator.core.SessionContext;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

/** Stores competency assessment (review) templates and the templates related to each. */
public class AssessmentDao {
  /**
   * These twelve flag columns are in the same order as the twelve is-getters in saveTemplate's
   * values array, from isEnabled to isConfirmed; the insert binds by position, so both lists must
   * change together.
   */
  private static final String FLAGS = "enabled, notify_on_start, notify_on_finish, anonymous, allow_self_review,"
      + " require_rating, hidden, locked, archived, rating_open, selection_open, confirmed";

  private final Connection connection;

  public AssessmentDao(Connection connection) {
    this.connection = connection;
  }

  /** The ids of the templates related to the template. */
  public List<String> findRelatedTemplates(String templateId) {
    return QueryRunner.queryForList("AssessmentDao.findRelatedTemplates", connection,
        "SELECT related_id FROM assessment_template_relation WHERE template_id = ? ORDER BY sequence",
        rs -> rs.getString(1), Arrays.asList(templateId));
  }

  /** Replaces the templates related to the template. */
  public void saveRelatedTemplates(String templateId, List<String> relatedIds) {
    // The delete runs first so the inserts replace the old set rather than add to it; an empty
    // list leaves the template with no relations.
    QueryRunner.executeUpdate("AssessmentDao.deleteRelated", connection,
        "DELETE FROM assessment_template_relation WHERE template_id = ?", new Object[] {templateId});
    // The sequence is the 0-based list position: for example, ["a", "b"] stores a at 0 and b at 1.
    for (int i = 0; i < relatedIds.size(); i++) {
      QueryRunner.executeUpdate("AssessmentDao.insertRelated", connection,
          "INSERT INTO assessment_template_relation (template_id, sequence, related_id) VALUES (?, ?, ?)",
          new Object[] {templateId, i, relatedIds.get(i)});
    }
  }

  /**
   * Stores the template; a new one first gets its id (the title key) from the session's id
   * generator.
   */
  public void saveTemplate(SessionContext session, Review2 r, boolean isNew) {
    Timestamp now = new Timestamp(System.currentTimeMillis());
    // With no user in the session, updated_by is stored as null.
    String updatedBy = session.getUser() == null ? null : session.getUser().getId();
    // There are twenty values: five fields, twelve flags, updated_by, last_updated, and a last
    // slot for the template id, filled in below; this matches the twenty placeholders of each
    // statement.
    Object[] values = {r.getSummary(), r.getDescription(), r.getLocation(), r.getStartTime(), r.getEndTime(),
        r.isEnabled(), r.isNotifyOnStart(), r.isNotifyOnFinish(), r.isAnonymous(), r.isAllowSelfReview(),
        r.isRequireRating(), r.isHidden(), r.isLocked(), r.isArchived(), r.isRatingOpen(), r.isSelectionOpen(),
        r.isConfirmed(), updatedBy, now, null};
    if (isNew) {
      // A new template's id is the next number from the session's id generator as a decimal
      // string, so 42 becomes "42"; it is set on the review as its title before the row is
      // written.
      r.setTitle(Integer.toString(session.getIdGenerator().nextId()));
      values[values.length - 1] = r.getTitle();
      QueryRunner.executeUpdate("AssessmentDao.insertTemplate", connection,
          "INSERT INTO assessment_template (summary, description, location, start_time, end_time, " + FLAGS
              + ", updated_by, last_updated, template_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
              + " ?, ?)", values);
    } else {
      // For an existing template, its current title is the id matched by the WHERE clause.
      values[values.length - 1] = r.getTitle();
      QueryRunner.executeUpdate("AssessmentDao.updateTemplate", connection,
          "UPDATE assessment_template SET summary = ?, description = ?, location = ?, start_time = ?, end_time = ?,"
              + " enabled = ?, notify_on_start = ?, notify_on_finish = ?, anonymous = ?, allow_self_review = ?,"
              + " require_rating = ?, hidden = ?, locked = ?, archived = ?, rating_open = ?, selection_open = ?,"
              + " confirmed = ?, updated_by = ?, last_updated = ? WHERE template_id = ?", values);
    }
  }
}

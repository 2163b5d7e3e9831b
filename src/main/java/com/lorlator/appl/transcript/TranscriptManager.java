package com.lorlator.appl.transcript;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.appl.course.CourseItem;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.Timestamp;

/**
 * Changes the status of the learners' enrollments as their transcripts record it.
 */
public class TranscriptManager {

  /**
   * Sets the item's new status on the user's enrollment and logs the change with its remark.
   * Returns the number of enrollments changed.
   */
  public int updateStatus(ContextManager context, Connection connection, CourseItem item, String userId,
      String enrollmentId, boolean override, Timestamp date, String remark, ESignature signature, LoadSource source) {
    // The new status code comes from the item, and the fields set here go along with it to
    // whatever reads the item afterwards.
    item.setUserId(userId);
    item.setEnrollmentId(enrollmentId);
    item.setStatusDate(date);
    item.setComments(remark);
    item.setManual(override);
    int changed = QueryRunner.update("TranscriptManager.updateStatus", connection,
        "UPDATE enrollment SET status = ?, updated_on = ? WHERE enrollment_id = ? AND learner_id = ?",
        new StringParam(item.getNewStatus().getCode()), new TimestampParam(date), new StringParam(enrollmentId),
        new StringParam(userId));
    // The log row is written only when the update matched an enrollment of this learner. Without a
    // remark, the name of the load source is logged as the reference.
    if (changed > 0) {
      QueryRunner.update("TranscriptManager.log", connection,
          "INSERT INTO enrollment_log (reference, user_id, record_id, logged_on) VALUES (?, ?, ?, ?)",
          new StringParam(remark == null ? source.name() : remark), new StringParam(userId),
          new StringParam(enrollmentId), new TimestampParam(date));
    }
    // This is 0 when the enrollment id and learner id match no row, and then no log row is
    // written.
    return changed;
  }
}

package com.lorlator.dao.appl.assessment;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.as.review.ReminderType;
import com.lorlator.hierarchy.Clock;

import java.sql.Connection;

/** Data access for the reminders sent for assessments. */
public class ReminderDao {
  private final Connection connection;

  public ReminderDao(Connection connection) {
    this.connection = connection;
  }

  /** Records that a reminder of the type was sent for the assessment to the address. */
  public int saveReminder(String assessmentName, String email, ReminderType type) {
    // A single reminder is a count of 1.
    return saveReminderCount(assessmentName, email, type, 1);
  }

  /** Adds count to the reminders of the type sent for the assessment to the address. */
  public int saveReminderCount(String assessmentName, String email, ReminderType type, int count) {
    // The count is added in SQL, so calls accumulate: 3 then 2 gives 5. last_sent becomes now on
    // each call.
    int updated = QueryRunner.update("ReminderDao.update", connection,
        "UPDATE assessment_reminder SET sent_count = sent_count + ?, last_sent = ? WHERE assessment_name = ?"
            + " AND email = ? AND reminder_type = ?",
        ValueList.ofInt(count), new TimestampParam(Clock.now()), new StringParam(assessmentName), new StringParam(email),
        new StringParam(type.name()));
    if (updated > 0) {
      return updated;
    }
    // This is the first reminder for this assessment, address and type. The type is stored by enum
    // name, so renaming a constant no longer matches its existing rows.
    return QueryRunner.update("ReminderDao.insert", connection,
        "INSERT INTO assessment_reminder (assessment_name, email, reminder_type, sent_count, last_sent)"
            + " VALUES (?, ?, ?, ?, ?)",
        new StringParam(assessmentName), new StringParam(email), new StringParam(type.name()), ValueList.ofInt(count),
        new TimestampParam(Clock.now()));
  }
}

package com.lorlator.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;

import java.sql.Connection;
import java.sql.Timestamp;

/**
 * The log of enrollments: who was enrolled in which record, under which reference, and who
 * approved it when an approver enrolled the user.
 */
public final class EnrollmentLog {

	/**
	 * Only static methods; no instances.
	 */
	private EnrollmentLog() {
	}

	public static void add(Connection connection, String reference, String userId, String recordId, String approverId) {
		// logged_on is taken from the application's clock at the moment of the call, not from the
		// database.
		QueryRunner.executeUpdate("EnrollmentLog.add", connection,
				"INSERT INTO enrollment_log (reference, user_id, record_id, approver_id, logged_on) VALUES (?, ?, ?, ?, ?)",
				new StringParam(reference), new StringParam(userId), new StringParam(recordId), new StringParam(approverId),
				new TimestampParam(new Timestamp(System.currentTimeMillis())));
	}
}

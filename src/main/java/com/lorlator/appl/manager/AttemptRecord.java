package com.lorlator.appl.manager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The attempts of a module that share one inject date, with the earliest enrolment and assignment
 * dates; or, loaded for an exam, which questions of an attempt were answered correctly.
 */
public class AttemptRecord {
	private final Timestamp earliestPreEnrollDate;
	private final Timestamp earliestAssignDate;
	private final List<ModuleAttempt> attempts = new ArrayList<>();
	/** For each question position (from 1), the position itself when answered correctly, else 0. */
	private int[] scoreByQuestionPosition = new int[0];

	public AttemptRecord(Timestamp earliestPreEnrollDate, Timestamp earliestAssignDate) {
		this.earliestPreEnrollDate = earliestPreEnrollDate;
		this.earliestAssignDate = earliestAssignDate;
	}

	public void addAttempt(ModuleAttempt attempt) {
		attempts.add(attempt);
	}

	public int[] getScoreByQuestionPosition() { return scoreByQuestionPosition; }

	/** The answers of the person to the exam under the grading scheme. */
	public static AttemptRecord load(Connection connection, String personId, int examId, int gradingScheme) {
		AttemptRecord record = new AttemptRecord(null, null);
		List<Integer> correct = new ArrayList<>();
		int max = 0;
		// The array spans every question position of the exam, so a question this person skipped
		// (no answer row) still has its place.
		try (PreparedStatement ps = connection.prepareStatement("SELECT position, correct, person_id FROM exam_answer"
				+ " WHERE exam_id = ? AND grading_scheme = ? ORDER BY position")) {
			ps.setInt(1, examId);
			ps.setInt(2, gradingScheme);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					int position = rs.getInt(1);
					max = Math.max(max, position);
					if (rs.getBoolean(2) && personId.equals(rs.getString(3))) {
						correct.add(position);
					}
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		record.scoreByQuestionPosition = new int[max];
		for (int position : correct) {
			if (position >= 1) {
				record.scoreByQuestionPosition[position - 1] = position;
			}
		}
		return record;
	}
}

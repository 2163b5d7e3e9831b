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
	/**
	 * Both dates are null when loaded for an exam.
	 */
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

	/**
	 * For example, with four questions where 1 and 3 were answered correctly, the array is [1, 0,
	 * 3, 0].
	 */
	public int[] getScoreByQuestionPosition() { return scoreByQuestionPosition; }

	/** The answers of the person to the exam under the grading scheme. */
	public static AttemptRecord load(Connection connection, String personId, int examId, int gradingScheme) {
		// Only the score array is filled; the record has no attempts.
		AttemptRecord record = new AttemptRecord(null, null);
		List<Integer> correct = new ArrayList<>();
		int max = 0;
		// The pool count covers the pools of the exam and scheme for all persons, not only this
		// one.
		try (PreparedStatement ps = connection.prepareStatement("SELECT position, correct FROM exam_answer"
				+ " WHERE person_id = ? AND exam_id = ? AND grading_scheme = ? ORDER BY position");
				PreparedStatement count = connection.prepareStatement("SELECT COUNT(*) FROM pool_question WHERE pool_id IN"
				+ " (SELECT q.pool_id FROM pool_question q JOIN exam_answer a ON q.question_id = CAST(a.question_id AS VARCHAR)"
				+ " WHERE a.exam_id = ? AND a.grading_scheme = ?)")) {
			ps.setString(1, personId);
			ps.setInt(2, examId);
			ps.setInt(3, gradingScheme);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					int position = rs.getInt(1);
					// The highest answered position is tracked so the array still fits answers
					// beyond the pool count.
					max = Math.max(max, position);
					if (rs.getBoolean(2)) {
						correct.add(position);
					}
				}
			}
			// The array spans the question count of the exam's pool, so a skipped question still has its place.
			count.setInt(1, examId);
			count.setInt(2, gradingScheme);
			try (ResultSet rs = count.executeQuery()) {
				// COUNT always returns exactly one row.
				rs.next();
				max = Math.max(max, rs.getInt(1));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		// With no answers and an empty pool, the array is empty.
		record.scoreByQuestionPosition = new int[max];
		for (int position : correct) {
			// Positions below 1 have no place and are skipped.
			if (position >= 1) {
				record.scoreByQuestionPosition[position - 1] = position;
			}
		}
		return record;
	}
}

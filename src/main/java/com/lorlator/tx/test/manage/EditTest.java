package com.lorlator.tx.test.manage;

import com.lorlator.appl.assessment.Assessment;

import java.sql.Connection;
import java.util.Date;

/**
 * Access rules of the tests being edited and taken.
 */
public final class EditTest {

	private EditTest() {
	}

	/**
	 * Whether the assessment may be taken now: always in preview mode, else while its schedule (when
	 * active) has started and not ended.
	 */
	public static boolean isAccessible(Connection connection, Assessment assessment, boolean previewMode) {
		if (previewMode || !assessment.isScheduleActive()) {
			return true;
		}
		Date now = new Date();
		Date start = assessment.getStartDate();
		Date end = assessment.getEndDate();
		// Both bounds are inclusive, so the test is open at exactly its start and end; a missing
		// bound is unlimited.
		return (start == null || !now.before(start)) && (end == null || !now.after(end));
	}
}

package com.lorlator.appl.course;

import com.lorlator.appl.transcript.PastCompetency;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * When a learner of a program is enrolled in one of its courses automatically.
 */
public enum EnrollmentCondition {
	/** Always. */
	ALWAYS,
	/** When the learner has not completed the program yet. */
	NOT_COMPLETED,
	/** When the completion of the program is older than the recurrence period, in days. */
	RECURRING;

	/**
	 * @param competency the past competency the recurrence is measured from
	 * @param recurrencePeriod the recurrence period in days
	 * @param completionDate when the learner completed the program, or null
	 * @param currentDate the current date
	 */
	public boolean isMet(PastCompetency competency, int recurrencePeriod, Date completionDate, Date currentDate) {
		switch (this) {
			case NOT_COMPLETED:
				return completionDate == null;
			case RECURRING:
				// A learner who never completed the program is also enrolled under RECURRING.
				return completionDate == null
						|| currentDate.getTime() - completionDate.getTime() >= TimeUnit.DAYS.toMillis(recurrencePeriod);
			default:
				return true;
		}
	}
}

/*
 * Holds the tracking state of one learner in one activity; Tracker.getRecord makes it on first
 * lookup, and callers change its public fields directly.
 */
package com.lorlator.b.a;

import com.lorlator.aicc.runtime.status.AiccStatus;
import com.lorlator.appl.progress.ProgressStatus;
import com.lorlator.tracking.model.status.Outcome;

import java.math.BigDecimal;

/** The tracking state of a learner in one activity. */
public class TrackingRecord {
	public AiccStatus status = AiccStatus.NOT_ATTEMPTED;
	public Outcome outcome = Outcome.UNKNOWN;
	public ProgressStatus progressOutcome = ProgressStatus.UNKNOWN;
	public boolean attempted;
	public int attemptCount;
	public boolean blocked;
	public boolean skipped;
	public boolean retry;
	/**
	 * Null until set; Tracker.getDecimal returns it as is, where null means unknown.
	 */
	public BigDecimal measure;
}

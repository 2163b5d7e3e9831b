package com.lorlator.core.maintenance;

import com.lorlator.core.ContextManager;
import com.lorlator.dao.jobprofile.CompetencyDao;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

/** Grades how far users meet a training requirement and records the completion for those who meet it. */
public class GradeCalculator {

	private final ContextManager context;
	private final Connection connection;

	public GradeCalculator(final ContextManager context, final Connection connection) {
		this.context = context;
		this.connection = connection;
	}

	/** The grade of the summary (options met of the options of the request) and the date of its latest enrolment. */
	public Pair<String, Timestamp> calculate(final StatusSummary summary, final TrainingRequest request) {
		// For example, 2 options met of 3 gives "2/3".
		return Pair.of(summary.matched + "/" + request.rules.size(), summary.latest);
	}

	/**
	 * Records the completion of the requirement for each passing user: as of now, or as of the user's latest
	 * enrolment.
	 */
	public void applyResults(final TrainingRequest request, final Map<String, StatusSummary> summaries,
			final boolean asOfNow, final Set<String> passing) {
		// One timestamp for the whole call, so every user recorded as of now gets the same time.
		final Timestamp now = new Timestamp(System.currentTimeMillis());
		final String actorId = context == null ? null : context.getActorId();
		for (final String userId : passing) {
			final StatusSummary summary = summaries.get(userId);
			// Falls back to now when there is no summary or no latest enrolment for the user.
			final Timestamp completedOn = (asOfNow || summary == null || summary.latest == null) ? now : summary.latest;
			// The request key is passed for two arguments. The actor is null without a context.
			CompetencyDao.recordAssessment(connection, context, request.key, request.key, userId, null, completedOn, null,
					actorId, actorId);
		}
	}
}

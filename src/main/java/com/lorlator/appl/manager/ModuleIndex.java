package com.lorlator.appl.manager;

import com.lorlator.sync.model.CourseRevisionCriterion;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A user's attempts of modules, by course id, with when each started and (if it did) was completed. */
public class ModuleIndex {
	/**
	 * All three maps are keyed by course id, so a second attempt of the same course replaces the
	 * first.
	 */
	public final Map<String, ModuleAttempt> attempts = new HashMap<>();
	private final Map<String, Timestamp> startDates = new HashMap<>();
	private final Map<String, Timestamp> completionDates = new HashMap<>();

	/** Adds the attempt with its start date and its completion date (null: not completed). */
	public void add(ModuleAttempt attempt, Timestamp started, Timestamp completed) {
		attempts.put(attempt.getCourseId(), attempt);
		// The start date is stored even when it is null.
		startDates.put(attempt.getCourseId(), started);
		// A null completion leaves any earlier completion date for the course in place, so the
		// module stays completed.
		if (completed != null) {
			completionDates.put(attempt.getCourseId(), completed);
		}
	}

	/** When the attempt started. */
	public Timestamp getStartDate(String jobProfileGuid, boolean blind, LearningContext context, ModuleAttempt attempt) {
		return attempt == null ? null : startDates.get(attempt.getCourseId());
	}

	/** Whether the user completed the module. */
	public boolean isCompleted(String jobProfileGuid, String learningId, LearningContext context) {
		// The learning id is looked up as a course id, and only the completion dates are read.
		return completionDates.containsKey(learningId);
	}

	/**
	 * The completed attempts that count for the attempt's module under the revision criterion: the
	 * attempt itself and, for a program, the attempts of its items; latest completion first.
	 */
	public List<ModuleAttempt> findCompletedAttempts(String jobProfileGuid, CourseRevisionCriterion criterion,
			boolean blind, LearningContext context, ModuleAttempt attempt) {
		List<ModuleAttempt> completed = new ArrayList<>();
		if (attempt == null) {
			return completed;
		}
		// The attempt's own id comes first, then the ids of its program's items in context order.
		List<String> ids = new ArrayList<>();
		ids.add(attempt.getCourseId());
		Set<String> children = context == null ? null : context.getChildTrainingIds(attempt.getCourseId(), attempt.getPackageId());
		if (children != null) {
			ids.addAll(children);
		}
		for (String id : ids) {
			ModuleAttempt candidate = attempts.get(id);
			if (candidate != null && completionDates.containsKey(id)
					&& (criterion == null || candidate.getAccessRule(criterion) != null || candidate == attempt)) {
				completed.add(candidate);
			}
		}
		// Every attempt listed has a completion date, so neither lookup gives null. Later dates
		// sort first.
		completed.sort((a, b) -> completionDates.get(b.getCourseId()).compareTo(completionDates.get(a.getCourseId())));
		return completed;
	}

	/** Whether the user has an attempt of the module that the revision criterion gives access to. */
	public boolean isAvailable(String jobProfileGuid, String learningId, CourseRevisionCriterion criterion,
			LearningContext context, boolean blind) {
		ModuleAttempt attempt = attempts.get(learningId);
		return attempt != null && (criterion == null || attempt.getAccessRule(criterion) != null);
	}
}

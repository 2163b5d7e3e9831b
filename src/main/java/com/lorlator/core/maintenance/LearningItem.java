package com.lorlator.core.maintenance;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.transcript.HistoryDescriptor;
import com.lorlator.sync.model.CourseRevisionCriterion;

/** A learning item a competency names: its id, kind, title and which of its revisions count (by code). */
public class LearningItem {

	public final String id;
	public final String kind;
	public final String title;
	public final String revisionCriterion;

	public LearningItem(final String id, final String kind, final String title, final String revisionCriterion) {
		this.id = id;
		this.kind = kind;
		this.title = title;
		this.revisionCriterion = revisionCriterion;
	}

	/** Whether the item is in process, not yet completed, where only the revision in effect counts. */
	public static boolean isCurrentlyInProcessAndOnEffectiveRevision(final boolean completed,
			final HistoryDescriptor history, final CourseRevisionCriterion criterion) {
		return !completed && history != null && history.status == CourseStatus.IN_PROCESS
				&& criterion == CourseRevisionCriterion.EFFECTIVE;
	}

	/** Whether the history shows the item completed, or in process when no action of the learner is needed. */
	public static boolean isCompletedOrInProcess(final HistoryDescriptor history, final boolean needAction) {
		// When action is needed, only COMPLETED counts. A null history is false.
		return history != null && (history.status == CourseStatus.COMPLETED
				|| (!needAction && history.status == CourseStatus.IN_PROCESS));
	}
}

package com.lorlator.core.maintenance;

import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.util.DateWindow;

import java.sql.Timestamp;

/**
 * One item that counts toward a training requirement: the item, which of its revisions count, whether it is
 * required, the window a completion stays valid in, and the competency it leads to.
 */
public class RequirementOption {

	public final String id;
	public final Target spec;
	/**
	 * These fields are set after construction and stay null or false until then.
	 */
	public CourseRevisionCriterion criterion;
	public boolean required;
	public Timestamp startDate;
	/**
	 * This window is held apart from spec.window, and nothing here keeps the two equal.
	 */
	public DateWindow dateRange;
	/** The outcome of the last completion check of the item. */
	public CheckResult result;

	public RequirementOption(final String id, final Target spec) {
		this.id = id;
		this.spec = spec;
	}

	/** The competency an option leads to, and how its completions recur. */
	public static final class Target {
		public final String id;
		public final boolean recursive;
		public final boolean revision;
		public final DateWindow window;

		/**
		 * A target is immutable once built, so options that share one see the same window.
		 */
		public Target(final String id, final boolean recursive, final boolean revision, final DateWindow window) {
			this.id = id;
			this.recursive = recursive;
			this.revision = revision;
			this.window = window;
		}
	}
}

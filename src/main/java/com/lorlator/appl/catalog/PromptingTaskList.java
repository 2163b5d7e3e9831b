/*
 * Course-session task list that decides which sessions to leave out of listings and can add the
 * prompt-user status to the accepted statuses. isSessionSkippable runs the status, date, expiry,
 * permission and visibility checks in order, and isSkippable routes the base class's per-field
 * test to it. Both listFor methods first compute allocations for the candidate sessions, then
 * filter with a session filter given this list and those allocations. shouldSkipWaitlist lets
 * same-package code reach the private waitlist test.
 */
package com.lorlator.appl.catalog;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.user.User;
import com.lorlator.core.ContextManager;
import com.lorlator.model.ObjectType;
import com.lorlator.util.logging.AppLogger;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PromptingTaskList extends AbstractTaskList {

	/**
	 * When true, PROMPT_USER joins the accepted statuses, and promptable sessions in that status
	 * are not treated as pending.
	 */
	protected final boolean promptUser;
	/**
	 * Prefix of the debug line written before each permission check, set once in the static
	 * initializer.
	 */
	private static final String str;

	public PromptingTaskList(Connection connection, List<CourseSession> sessions, Timestamp timestamp,
			boolean firstFlag, boolean secondFlag, ContextManager contextManager,
			Optional<User> user, boolean promptUser) {
		super(connection, sessions, timestamp, firstFlag, secondFlag, contextManager, user);
		this.promptUser = promptUser;
		if (promptUser) {
			this.items.add(EnrollmentStatus.PROMPT_USER);
		}
	}

	/**
	 * True for a PROMPT_USER session that cannot be offered now, because prompting is off for this
	 * list or the session is not promptable; such sessions are always skipped.
	 */
	private boolean isPromptUserPending(CourseSession session) {
		return session.getStatus() == EnrollmentStatus.PROMPT_USER
				&& (!this.promptUser || !session.isPromptable());
	}

	/**
	 * Completed and pending prompt sessions are skipped outright. Any other session is skipped at
	 * the first failing check: cancelled, closed or ended before the cutoff when dates are
	 * checked; expired at the cutoff; status not accepted with no waitlist allowed; no schedule
	 * access; then the listing and visibility test.
	 */
	protected boolean isSessionSkippable(CourseSession session) {
		if (session.getStatus() != EnrollmentStatus.COMPLETED
				&& !this.isPromptUserPending(session)) {
			if (this.checkDates) {
				if (session.getStatus().equals(EnrollmentStatus.CANCELLED)
						|| session.getStatus().equals(EnrollmentStatus.CLOSED)) {
					return true;
				}
				if (session.getDates().endDate.orNull() != null
						&& ((Timestamp) session.getDates().endDate.orNull())
								.before(this.cutoffDate)) {
					return true;
				}
			}
			if (session.getDates().isExpired(this.cutoffDate)) {
				return true;
			}
			if (!session.hasStatusIn(this.items) && !this.allowWaitlist) {
				return true;
			}
			if (this.checkPermissions) {
				AppLogger.getLogger().debug(str + session.getId());
				if (this.audience.appliesTo(session.getId(), ObjectType.CATALOG_SCHEDULE)) {
					// The permission manager is built for the current user in the settings scope,
					// or taken from the page session when no user is present.
					if (!(this.currentUser.isPresent() ? new PermissionManager(
							(User) this.currentUser.get(),
							this.pageRole.getSettings().getScope())
							: this.pageRole.getSession().getPermissionManager())
							.hasAccess(this.course, session.getId(),
									ObjectType.CATALOG_SCHEDULE, 1)) {
						return true;
					}
				}
			}
			// If defaultValue or includeUnlisted is set, only ACTIVE sessions pass this step;
			// otherwise status is not checked here. Visibility is tested against the user's
			// groups, or an empty collection without a user.
			return !(!this.defaultValue && !this.includeUnlisted || EnrollmentStatus.ACTIVE
					.ordinal() == session.getStatus().ordinal())
					|| !session.isVisibleTo(this.currentUser.isPresent()
							? (Collection) ((User) this.currentUser.get()).getMemberships().getGroups()
							: (Collection) new ArrayList());
		}
		return true;
	}

	/**
	 * Skipped only when restricted features and waitlists are both off, the session is
	 * NO_WAITLIST, and capacity is missing or its count is 0 or less.
	 */
	private boolean isWaitlistSkipped(CourseSession session, Capacity capacity) {
		return !this.restrictedFeatures
				&& !this.allowWaitlist
				&& session.getWaitlistMode() == WaitlistMode.NO_WAITLIST
				&& (capacity == null || capacity.getCount() <= 0);
	}

	@Override
	public List<CourseSession> listFor(AllocationCalculator calculator) {
		List sessions = this.all();
		Map allocations = calculator.calculate(sessions);
		return FluentIterable.from(sessions).filter(new SessionFilter(this, allocations)).toList();
	}

	@Override
	public List<CourseSession> listFor(String name, AllocationCalculator calculator, Course course) {
		List sessions = this.listFor(name, course);
		Map allocations = calculator.calculate(sessions);
		return FluentIterable.from(sessions).filter(new NamedSessionFilter(this, allocations)).toList();
	}

	@Override
	protected boolean isSkippable(LearningField field) {
		return this.isSessionSkippable((CourseSession) field);
	}

	static boolean shouldSkipWaitlist(PromptingTaskList list,
			CourseSession session, Capacity capacity) {
		return list.isWaitlistSkipped(session, capacity);
	}

	static {
		// Decodes the debug message prefix.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 226;
					break;
				case 2:
					mask = 162;
					break;
				case 3:
					mask = 63;
					break;
				case 4:
					mask = 244;
					break;
				case 5:
					mask = 241;
					break;
				default:
					mask = 113;
					break;
			}
			chars[index] = (char) (chars[index] ^ (5 ^ mask));
			index++;
		} while (index < chars.length);
		str = new String(chars).intern();
	}
}

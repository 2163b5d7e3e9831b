/*
 * Learning-session task list that uses the catalog skip checks but applies no allocation
 * filtering: both listFor methods ignore the calculator. The second constructor adapts looser
 * inputs: it keeps only LearningSession instances, takes the current time as the cutoff, and
 * passes true as the first flag in standard mode or while a session is selected. It also resolves
 * a user that is not already a User by looking it up by id.
 */
package com.lorlator.appl.catalog;

import com.google.common.base.Optional;
import com.lorlator.appl.Course;
import com.lorlator.appl.enablement.LearningSession;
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

public class ScheduleTaskList extends AbstractTaskList<LearningSession> {
	/**
	 * Debug prefix for permission checks, set in the static initializer.
	 */
	private static final String str;

	public ScheduleTaskList(Connection connection, List<LearningSession> sessions, Timestamp timestamp,
			boolean firstFlag, boolean secondFlag, ContextManager contextManager,
			Optional<User> user) {
		super(connection, sessions, timestamp, firstFlag, secondFlag, contextManager, user);
	}

	/**
	 * The learning sessions among the sessions of a module, for the user; past and closed ones are left
	 * out in the standard scheduling mode and while the learner selects a session.
	 */
	public ScheduleTaskList(Connection connection, Collection<? extends com.lorlator.appl.LearningField> sessions,
			java.util.TimeZone timeZone, String mode, boolean selectingSession, ContextManager contextManager,
			Optional<com.lorlator.appl.user.User2> user) {
		this(connection, learningSessions(sessions), new Timestamp(System.currentTimeMillis()),
				selectingSession || "standard".equals(mode), false, contextManager, asUser(contextManager, connection, user));
	}

	/**
	 * Keeps input order and drops each element that is not a LearningSession; an empty input gives
	 * an empty list.
	 */
	private static List<LearningSession> learningSessions(Collection<? extends com.lorlator.appl.LearningField> sessions) {
		List<LearningSession> result = new ArrayList<>();
		for (com.lorlator.appl.LearningField session : sessions) {
			if (session instanceof LearningSession) {
				result.add((LearningSession) session);
			}
		}
		return result;
	}

	/**
	 * An absent user, or one that already is a User, passes through unchanged; any other user is
	 * looked up by id, and a null lookup result becomes absent.
	 */
	private static Optional<User> asUser(ContextManager contextManager, Connection connection,
			Optional<com.lorlator.appl.user.User2> user) {
		if (!user.isPresent() || user.get() instanceof User) {
			return user.isPresent() ? Optional.of((User) user.get()) : Optional.<User>absent();
		}
		return Optional.fromNullable(User.find(contextManager, connection, user.get().getUserId()));
	}

	/** The sessions that are not left out, as {@link #listFor(AllocationCalculator)}. */
	public List<LearningSession> listSessions(AllocationCalculator calculator) {
		return this.listFor(calculator);
	}

	/**
	 * Unlike the prompting list, PROMPT_USER sessions are always skipped here, as are completed
	 * ones and sessions with empty items; there is no accepted-status or waitlist check.
	 */
	@Override
	protected boolean isSkippable(LearningSession session) {
		if (session.getStatus() != EnrollmentStatus.COMPLETED
				&& session.getStatus() != EnrollmentStatus.PROMPT_USER) {
			if (session.isEmptyItems()) {
				return true;
			}
			if (this.checkDates) {
				if (session.getStatus().equals(EnrollmentStatus.CANCELLED)
						|| session.getStatus().equals(EnrollmentStatus.CLOSED)) {
					return true;
				}

				if (session.getDates().endDate.orNull() != null
						&& ((Timestamp) session.getDates().endDate.orNull())
								.before(this.cutoffDate))
					return true;
			}
			if (session.getDates().isExpired(this.cutoffDate)) {
				return true;
			}

			if (this.checkPermissions) {
				AppLogger.getLogger().debug(str + session.getId());
				if (this.audience.appliesTo(session.getId(), ObjectType.CATALOG_SCHEDULE)) {
					// Lacking schedule access skips the session; the manager comes from the
					// current user or, with no user, from the page session.
					if (!(this.currentUser.isPresent() ? new PermissionManager(
							(User) this.currentUser.get(),
							this.pageRole.getSettings().getScope())
							: this.pageRole.getSession().getPermissionManager())
							.hasAccess(this.course, session.getId(),
									ObjectType.CATALOG_SCHEDULE, 1))
						return true;
				}
			}
			// If defaultValue or includeUnlisted is set, only ACTIVE sessions pass; each session
			// must also be visible to the user's groups, or to no groups without a user.
			return !(!this.defaultValue && !this.includeUnlisted || EnrollmentStatus.ACTIVE
					.ordinal() == session.getStatus().ordinal())
					|| !session.isVisibleTo(this.currentUser.isPresent()
							? (Collection) ((User) this.currentUser.get()).getMemberships().getGroups()
							: (Collection) new ArrayList());
		}
		return true;
	}

	@Override
	public List<LearningSession> listFor(AllocationCalculator calculator) {
		return this.all();
	}

	@Override
	public List<LearningSession> listFor(String name, AllocationCalculator calculator, Course course) {
		return this.listFor(name, course);
	}

	static {
		// Decodes the debug message prefix.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 174;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 30;
					break;
				case 4:
					mask = 174;
					break;
				case 5:
					mask = 117;
					break;
				default:
					mask = 139;
					break;
			}
			chars[index] = (char) (chars[index] ^ (161 ^ mask));
			index++;
		} while (index < chars.length);
		str = new String(chars).intern();
	}
}

package com.lorlator.appl.catalog;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.user.User;
import com.lorlator.core.ContextManager;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * The sessions of a course that a learner may pick from, leaving out those that are closed,
 * expired, restricted or hidden from the learner.
 *
 * @param <T> the kind of session
 */
public abstract class AbstractTaskList<T extends LearningField> {

	/** Decides whether permissions are checked for a session. */
	public interface Audience {
		boolean appliesTo(String sessionId, ObjectType type);
	}

	/** The settings of the role the list is shown for. */
	public interface RoleSettings {
		Object getScope();
	}

	/** The session of the role the list is shown for. */
	public interface RoleSession {
		PermissionManager getPermissionManager();
	}

	/** The role of the user on the page the list is shown on. */
	public interface PageRole {
		RoleSettings getSettings();

		RoleSession getSession();
	}

	protected final Connection connection;
	protected final List<T> sessions;
	protected final Timestamp cutoffDate;
	protected final boolean checkDates;
	protected final boolean checkPermissions;
	protected final ContextManager contextManager;
	protected final Optional<User> currentUser;
	/** The session statuses that may be listed. */
	protected final Collection<EnrollmentStatus> items = EnumSet.of(EnrollmentStatus.ACTIVE);
	protected boolean allowWaitlist;
	protected boolean defaultValue;
	protected boolean includeUnlisted;
	protected boolean restrictedFeatures;
	protected Audience audience;
	protected PageRole pageRole;
	protected Course course;

	/**
	 * Only these fields are set here; allowWaitlist, the course and the other flags keep their
	 * defaults until a setter or a subclass changes them.
	 */
	protected AbstractTaskList(Connection connection, List<T> sessions, Timestamp cutoffDate, boolean checkDates,
			boolean checkPermissions, ContextManager contextManager, Optional<User> currentUser) {
		this.connection = connection;
		this.sessions = sessions;
		this.cutoffDate = cutoffDate;
		this.checkDates = checkDates;
		this.checkPermissions = checkPermissions;
		this.contextManager = contextManager;
		this.currentUser = currentUser;
	}

	/**
	 * Decides for each session whether all() leaves it out.
	 */
	protected abstract boolean isSkippable(T session);

	public abstract List<T> listFor(AllocationCalculator calculator);

	public abstract List<T> listFor(String name, AllocationCalculator calculator, Course course);

	/** The sessions that are not skipped. */
	public List<T> all() {
		// A new list on each call, so callers may change it without touching the sessions.
		List<T> result = new ArrayList<>();
		for (T session : sessions) {
			if (!isSkippable(session)) {
				result.add(session);
			}
		}
		return result;
	}

	/** The sessions of the given name that are not skipped. */
	@SuppressWarnings("unchecked")
	public List<T> listFor(String name, Course course) {
		// Unlike all(), the result is an immutable Guava list. The predicate gets the given
		// course, not the course field, and this list as well.
		return FluentIterable.from(sessions).filter(new NameMatchPredicate(this, course, name)).toList();
	}

	public void setAllowWaitlist(boolean allowWaitlist) {
		this.allowWaitlist = allowWaitlist;
	}

	public void setCourse(Course course) {
		this.course = course;
	}
}

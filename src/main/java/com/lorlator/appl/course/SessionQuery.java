package com.lorlator.appl.course;

import com.google.common.base.Optional;
import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.appl.user.profile.UserProfile;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LearningObjectDescriptor;

import java.sql.Connection;

/**
 * What the sessions of a module are listed for: the user who looks at them, in which language
 * bundle, and how seats are counted.
 */
public class SessionQuery {
	private final ContextManager context;
	private final Optional<UserProfile> user;
	private final Connection connection;
	private final LearningObjectDescriptor bundle;
	private final AllocationCalculator allocations;

	/**
	 * The user is optional. Without one, hidden sessions are not shown.
	 */
	public SessionQuery(ContextManager context, Optional<UserProfile> user, Connection connection,
			LearningObjectDescriptor bundle, AllocationCalculator allocations) {
		this.context = context;
		this.user = user;
		this.connection = connection;
		this.bundle = bundle;
		this.allocations = allocations;
	}

	public ContextManager getContext() {
		return context;
	}

	public Optional<UserProfile> getUser() {
		return user;
	}

	public Connection getConnection() {
		return connection;
	}

	public LearningObjectDescriptor getBundle() {
		return bundle;
	}

	/** Whether the user sees every session, hidden ones included: an administrator does. */
	public boolean showsHidden() {
		// An absent user never sees hidden sessions; only a present administrator does.
		return user.isPresent() && user.get().isAdministrator();
	}
}

package com.lorlator.api.module;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.lorlator.appl.Course;
import com.lorlator.appl.enablement.LearningSession;

/**
 * The sessions of the learning path of a module; a session missing from the path is an error.
 */
final class LearningPathItemFunction implements Function<LearningSession, LearningSession> {

	private final ModuleDetailsAction action;

	private final Course module;

	LearningPathItemFunction(ModuleDetailsAction action, Course module) {
		this.action = action;
		this.module = module;
	}

	@Override
	public LearningSession apply(LearningSession session) {
		// Returns the session unchanged; a null session throws NullPointerException whose message
		// names the module's display id. The message is formatted only when it fails.
		return Preconditions.checkNotNull(session, "session of the learning path of %s", module.getDisplayId());
	}
}

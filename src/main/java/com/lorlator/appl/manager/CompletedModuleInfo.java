package com.lorlator.appl.manager;

/** The module a completion was made with, by learning id. */
public class CompletedModuleInfo {
	/**
	 * Stored as given, so it is null for a module without a learning id.
	 */
	private final String learningId;

	public CompletedModuleInfo(String learningId) {
		this.learningId = learningId;
	}

	public String getLearningId() { return learningId; }
}

package com.lorlator.appl.manager;

import com.lorlator.sync.model.CourseRevisionCriterion;

import java.util.EnumMap;
import java.util.Map;

/**
 * The session through which a user has access to a module: its id, whether the access is
 * satisfied (its requirements met), and what it recorded per kind of revision.
 */
public class AccessRule {
	private final String sectionId;
	private final boolean satisfied;
	/**
	 * Keyed by revision kind; a kind without an entry gives null.
	 */
	private final Map<CourseRevisionCriterion, ScriptTags> tags = new EnumMap<>(CourseRevisionCriterion.class);

	public AccessRule(String sectionId) {
		// Access made with the id alone counts as satisfied.
		this(sectionId, true);
	}

	public AccessRule(String sectionId, boolean satisfied) {
		this.sectionId = sectionId;
		this.satisfied = satisfied;
	}

	public String getSectionId() {
		return sectionId;
	}

	public boolean isSatisfied() {
		return satisfied;
	}

	/** What the access gave for the kind of revision, or null. */
	public ScriptTags getTags(CourseRevisionCriterion criterion) {
		return tags.get(criterion);
	}
}

package com.lorlator.core.index.module.search;

/**
 * What a search of sessions walks down to from each session it finds.
 */
public enum DescendantTraversal {
	/** The session's instructors: a hit per session and instructor (a teach instance), as teaching is reviewed. */
	TEACH_REVIEW
}

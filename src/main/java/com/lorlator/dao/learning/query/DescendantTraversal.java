package com.lorlator.dao.learning.query;

import com.lorlator.appl.manager.item.LearningRecordItem;
import com.lorlator.common.Traversal;

/** A walk over learning records, down to the records of their children when asked. */
class DescendantTraversal implements Traversal<LearningRecordItem> {
	/**
	 * Fixed at construction; false keeps the walk to the given records only.
	 */
	private final boolean includeChildren;

	DescendantTraversal(boolean includeChildren) {
		this.includeChildren = includeChildren;
	}
}

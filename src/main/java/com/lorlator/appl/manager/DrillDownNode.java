package com.lorlator.appl.manager;

import com.lorlator.appl.learningpath.LearningPathItem;
import com.lorlator.appl.learningpath.LearningPathVisitor;

import java.util.ArrayList;
import java.util.List;

/** The root of a drill down: the user's data and the learning path items below it. */
public class DrillDownNode {
	private final UserDrillDownData userData;
	/**
	 * This is a live list that callers fill through getChildren. accept walks it in insertion
	 * order.
	 */
	private final List<LearningPathItem> children = new ArrayList<>();

	public DrillDownNode(UserDrillDownData userData) {
		this.userData = userData;
	}

	public UserDrillDownData getUserData() {
		return userData;
	}

	public List<LearningPathItem> getChildren() {
		return children;
	}

	/** Lets the visitor visit each item below the root. */
	public void accept(LearningPathVisitor visitor) {
		// The root itself is not visited, only the items below it.
		for (LearningPathItem child : children) {
			child.accept(visitor);
		}
	}
}

/*
 * Links each enablement-dependent enrollment in a tree to its children: the values of its child
 * nodes become its children list, and each child gets it as parent.
 */
package com.lorlator.appl.course;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.lorlator.appl.transcript.NodeFilter;
import com.lorlator.tree.NodeEntry;

/**
 * Filter used to link the children of each enrollment to it
 */
final class ChildLinkingFilter implements NodeFilter<CourseEnrollment> {
	@Override
	public boolean accept(NodeEntry<CourseEnrollment> nodeEntry) {
		CourseEnrollment ce = nodeEntry.value;
		// A node without a value returns true, as does a linked enrollment; every other enrollment
		// returns false.
		if (ce == null) {
			return true;
		}
		if (ce.isEnablementDependent()) {
			ImmutableList<CourseEnrollment> children = FluentIterable.from(nodeEntry.children)
					.transform(NodeEntry.<CourseEnrollment>toValue()).toList();
			ce.setChildren(children);

			for (CourseEnrollment child : children) {
				child.setParent(ce);
			}
			return true;
		}
		return false;
	}
}

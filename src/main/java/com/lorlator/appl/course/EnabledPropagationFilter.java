/*
 * Marks the enablement-dependent children of an enabled, enablement-dependent enrollment as
 * enabled, reading the children list that ChildLinkingFilter fills.
 */
package com.lorlator.appl.course;

import com.lorlator.appl.enablement.EnabledState;
import com.lorlator.appl.transcript.NodeFilter;
import com.lorlator.tree.NodeEntry;

/**
 * Propagates the enablement to the course children having their enablement dependent to their parents.
 */
final class EnabledPropagationFilter implements NodeFilter<CourseEnrollment> {
	@Override
	public boolean accept(NodeEntry<CourseEnrollment> nodeEntry) {
		CourseEnrollment ce = nodeEntry.value;
		if (ce == null) {
			return false;
		}
		if (ce.isEnablementDependent() && ce.getEnabledState() == EnabledState.ENABLED) {
			boolean changed = false;

			for (CourseEnrollment child : ce.getChildren()) {
				if (child.isEnablementDependent()) {
					changed = true;
					child.setEnabledState(EnabledState.ENABLED);
				}
			}

			// True once any dependent child is set, even one that was already enabled; otherwise
			// false.
			return changed;
		}
		return false;
	}
}

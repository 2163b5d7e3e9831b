package com.lorlator.appl.content;

import com.lorlator.b.a.SequencingControl;

/**
 * A node of a content organization the sequencing engine walks: it has sequencing rules and is a
 * leaf (an activity) or has child nodes.
 */
public interface Navigable {

	SequencingControl getSequencing();

	/**
	 * A leaf is an activity; any other node is walked through its child nodes.
	 */
	boolean isLeaf();

	ContentOrganizationNodes getChildNodes();

	String getNodeId();
}

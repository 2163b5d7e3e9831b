package com.lorlator.view.assignment.edit;

import com.lorlator.domain.model.ProgressInfo;

import org.apache.ecs.Element;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Input;

/** What a user may do with a row of an assignment: nothing, view it, or change it. */
public enum AccessMode {
	NONE, VIEW, WRITE;

	/** The action of the row: an edit button, a view button, or nothing. */
	public Element buildAction(ProgressInfo info) {
		// NONE gives an empty element rather than null, so callers can always add the result.
		if (this == NONE) {
			return new StringElement("");
		}
		final String id = ProgressInfo.TO_ID.apply(info);
		// The name tells edit from view and the value carries the row id. The element id is
		// "edit-" or "view-" followed by that id.
		final Input button = new Input(Input.SUBMIT, (this == WRITE ? "edit" : "view") + "Progress", id);
		button.setID((this == WRITE ? "edit-" : "view-") + id);
		button.setClass(this == WRITE ? "action-edit" : "action-view");
		return button;
	}
}

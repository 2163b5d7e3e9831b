package com.lorlator.tx.transcript;

import com.lorlator.context.user.UserContext;
import com.lorlator.view.form.LabeledSelect;

import org.apache.ecs.html.Option;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Builds the drop-down of the approval state of an external training record.
 */
public final class ApprovalSelectFactory {

	static final String NAME = "approvalState";

	static final String LABEL_KEY = "approval.state";

	static final String STATE_KEY_PREFIX = "approval.state.";

	private ApprovalSelectFactory() {
	}

	/**
	 * The states the user may choose: all when the user may edit; asking for approval only when
	 * approval is enabled; the selected state is preselected and the only one offered to a user who
	 * may not edit.
	 */
	public static LabeledSelect create(ResourceBundle bundle, ApprovalStatus selected, boolean editable,
			boolean approvalEnabled, UserContext user) {
		// A null selection falls back to the default state, so a new record shows open for
		// editing.
		ApprovalStatus current = selected == null ? ApprovalStatus.getDefault() : selected;
		List<Option> options = new ArrayList<>();
		for (ApprovalStatus status : ApprovalStatus.values()) {
			// With approval disabled, an editor is offered pending approval only when the record
			// is already in it, so its current state stays shown.
			boolean offered = editable
					? approvalEnabled || status != ApprovalStatus.PENDING_APPROVAL || status == current
					: status == current;
			if (offered) {
				// The option value is the ordinal, so reordering the enum constants changes what a
				// posted value means.
				Option option = new Option(String.valueOf(status.ordinal()))
						.addElement(bundle.getString(STATE_KEY_PREFIX + status.name().toLowerCase()));
				option.setSelected(status == current);
				options.add(option);
			}
		}
		return new LabeledSelect(NAME, bundle.getString(LABEL_KEY), NAME, options, user.getLocale());
	}
}

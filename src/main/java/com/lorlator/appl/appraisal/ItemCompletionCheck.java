/*
 * Checks that a competency item has a non-blank value in every rating key that is shown and is not
 * read-only for the scale, stage and roles. The first blank key of that kind makes the item
 * incomplete, and an empty key list passes.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;

import java.util.List;
import java.util.Map;

/** Whether a competency item is rated in every shown rating column the user fills in. */
public class ItemCompletionCheck {
	private final List<AppraisalCommentField> ratingKeys;
	private final Map<AppraisalCommentField, Boolean> shown;
	private final RatingScale scale;
	private final Employee stage;
	private final List<Role2> roles;

	public ItemCompletionCheck(List<AppraisalCommentField> ratingKeys, Map<AppraisalCommentField, Boolean> shown,
			RatingScale scale, Employee stage, List<Role2> roles) {
		this.ratingKeys = ratingKeys;
		this.shown = shown;
		this.scale = scale;
		this.stage = stage;
		this.roles = roles;
	}

	public boolean isComplete(AppraisalItem item) {
		for (AppraisalCommentField key : ratingKeys) {
			// A null map, or a key absent from it, counts as shown; only an explicit false hides
			// the column.
			boolean isShown = shown == null || !Boolean.FALSE.equals(shown.get(key));
			if (isShown && !key.isReadOnlyFor(scale, stage, roles, false)) {
				Object value = item.getValue(key);
				if (value == null || value.toString().trim().isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}
}

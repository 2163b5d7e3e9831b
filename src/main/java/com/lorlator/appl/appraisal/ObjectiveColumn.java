package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;
import com.lorlator.view.PageContext;

import java.util.List;
import java.util.Locale;

import org.apache.ecs.Element;
import org.apache.ecs.html.TD;

/** The columns the goal results of an appraisal show for each goal: the comments and ratings of each party. */
public enum ObjectiveColumn {
	APPRAISEE_COMMENTS,
	APPRAISER_COMMENTS,
	APPRAISEE_RATING,
	APPRAISER_RATING,
	AGREED_RATING;

	/** The appraisal field the column shows. */
	public AppraisalCommentField getField() {
		// Each constant must have a same-named AppraisalCommentField, or valueOf throws
		// IllegalArgumentException.
		return AppraisalCommentField.valueOf(name());
	}

	/** The bundle key of the column's label. */
	public String getLabelKey() {
		// Locale.ROOT keeps lowercasing the same on every server, e.g.
		// "appraisal.goal.column.appraisee_comments".
		return "appraisal.goal.column." + name().toLowerCase(Locale.ROOT);
	}

	public boolean isRating() {
		return getField().isRating();
	}

	public boolean isReadOnly(RatingScale scale, Employee employee, List<Role2> roles, boolean readOnly) {
		return getField().isReadOnlyFor(scale, employee, roles, readOnly);
	}

	/** A cell with the value of the column. */
	public Element renderCell(PageContext context, RatingScale scale, Object value) {
		// The value is rendered by the field, then wrapped in a table cell.
		return new TD().addElement(getField().renderValue(context, scale, value));
	}

	public Element renderInput(PageContext context, String idPrefix, String nameSuffix, RatingScale scale, Object value,
			boolean disabled, boolean required, boolean print) {
		return getField().renderInput(context, idPrefix, nameSuffix, scale, value, disabled, required, print);
	}
}

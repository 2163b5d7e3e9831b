package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;

import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Span;

/**
 * Whether the answers of a section may be copied from the previous appraisal, and what may still
 * be changed of a copied answer.
 */
public class CopyOption {
	private final boolean enabled;

	public CopyOption(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isAllowed() { return enabled; }
	public boolean isEnabled() { return enabled; }

	/**
	 * Whether the field of the entry may be changed: a copied (imported) entry keeps its objectives
	 * and target date; the rest may be changed by the role of the field when the level may.
	 */
	public boolean allowsEdit(AppraisalCommentField field, Entry entry, List<Role2> roles, boolean hasAccess) {
		// Without access to the scale nothing may be edited, whatever the field or entry.
		if (!hasAccess) {
			return false;
		}
		// A null entry is treated as not imported.
		if (entry != null && entry.lastImport && (field == AppraisalCommentField.OBJECTIVES
				|| field == AppraisalCommentField.TARGET_DATE || field == AppraisalCommentField.PAST_TARGET_DATE)) {
			return false;
		}
		// Passing no scale and no stage leaves only the roles to decide.
		return field.isEditable(null, null, roles, false);
	}

	/** Whether a rating was copied into the item: copying is on and the rating stage is reached. */
	public boolean isCopied(AppraisalCommentField field, Object item, List<Role2> roles, boolean stageReached) {
		return enabled && stageReached && field.isRating();
	}

	/** Whether the agreed rating was copied: the appraiser and appraisee agree and the stage is reached. */
	public boolean isRatingCopied(AppraisalCommentField field, Object appraiserRating, Object appraiseeRating,
			List<Role2> roles, boolean stageReached) {
		// Two null ratings do not count as agreed.
		return enabled && stageReached && field == AppraisalCommentField.AGREED_RATING && appraiserRating != null
				&& appraiserRating.equals(appraiseeRating);
	}

	/** Whether a copied value of the column stays fixed for the roles: copying is on and the level may use the scale. */
	public boolean appliesTo(Object column, Object values, List<Role2> roles, boolean hasAccess) {
		return enabled && hasAccess;
	}

	/** The notice that the value was copied from the previous appraisal. */
	public String getNotice(ResourceBundle bundle) {
		// A missing key falls back to fixed English text; a null bundle is not handled.
		try {
			return bundle.getString("appraisal.copied");
		} catch (MissingResourceException e) {
			return "Copied from the previous appraisal";
		}
	}

	public Element renderNotice(ResourceBundle bundle) {
		Span notice = new Span();
		notice.setClass("copyNotice");
		notice.addElement(getNotice(bundle));
		return notice;
	}
}

/*
 * Decides whether every rating and comment due at the current stage has a value. Each of the five
 * values is paired with a scope level, and isComplete returns false on the first one that is due
 * yet blank.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;

import java.util.List;
import java.util.Map;

/**
 * Whether the ratings and comments due at the current stage are given: the appraisee's from the
 * appraisee stage on, the appraiser's from the appraiser stage on, the agreed one at its stage.
 */
public class RatingCompletionCheck {
  private final List<AppraisalCommentField> ratingKeys;
  private final Employee appraiseeScope;
  private final Employee appraiserScope;
  private final Employee agreedScope;
  private final Employee stage;
  private final List<Role2> roles;
  private final Map<AppraisalCommentField, Boolean> shown;

  public RatingCompletionCheck(List<AppraisalCommentField> ratingKeys, Employee appraiseeScope, Employee appraiserScope,
	  Employee agreedScope, Employee stage, List<Role2> roles, Map<AppraisalCommentField, Boolean> shown) {
	this.ratingKeys = ratingKeys;
	this.appraiseeScope = appraiseeScope;
	this.appraiserScope = appraiserScope;
	this.agreedScope = agreedScope;
	this.stage = stage;
	this.roles = roles;
	this.shown = shown;
  }

  /**
   * A field is due when the shown map does not hide it (a missing entry counts as shown), it is a
   * listed rating key or not a rating at all, both levels are known with the stage level at or
   * past the scope's, and the field is editable at the stage. Example: stage level 2 with scope
   * level 3 is not due.
   */
  private boolean due(AppraisalCommentField key, Employee scope) {
	boolean isShown = shown == null || !Boolean.FALSE.equals(shown.get(key));
	return isShown && (ratingKeys.contains(key) || !key.isRating()) && scope != null && stage != null
		&& stage.getLevel() >= scope.getLevel() && key.isEditable(null, stage, roles, false);
  }

  /**
   * Whitespace-only text counts as blank, so "  " fails a due field.
   */
  private static boolean blank(Object value) {
	return value == null || value.toString().trim().isEmpty();
  }

  public boolean isComplete(Object appraiseeRating, Object appraiserRating, Object agreedRating,
	  Object appraiseeComments, Object appraiserComments) {
	return !(due(AppraisalCommentField.APPRAISEE_RATING, appraiseeScope) && blank(appraiseeRating))
		&& !(due(AppraisalCommentField.APPRAISER_RATING, appraiserScope) && blank(appraiserRating))
		&& !(due(AppraisalCommentField.AGREED_RATING, agreedScope) && blank(agreedRating))
		&& !(due(AppraisalCommentField.APPRAISEE_COMMENTS, appraiseeScope) && blank(appraiseeComments))
		&& !(due(AppraisalCommentField.APPRAISER_COMMENTS, appraiserScope) && blank(appraiserComments));
  }
}

/*
 * A forum picker for categories that adds nothing, so its id still comes from ForumPicker's shared
 * sequence.
 */
package com.lorlator.picker;

/** The picker of a forum category. */
public class ForumCategoryPicker extends ForumPicker {

  public ForumCategoryPicker(String idPrefix, String formName, String fieldName, String url, String label,
      boolean multiSelect, boolean required) {
    super(idPrefix, formName, fieldName, url, label, multiSelect, required);
  }
}

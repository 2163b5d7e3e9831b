package com.lorlator.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a form a user picker writes to: the hidden field of the picked ids and the field
 * that shows their names; and the ids picked so far.
 */
public class FieldSpec {

  private final String id;
  private final String formName;
  private final String hiddenFieldId;
  private final String displayFieldId;
  private final String label;
  private final boolean multiSelect;
  private final boolean required;
  /**
   * Owned here; setSelectedIds copies into it rather than keeping the caller's list.
   */
  private final List<String> selectedIds = new ArrayList<>();

  public FieldSpec(String id, String formName, String hiddenFieldId, String displayFieldId, String label,
      boolean multiSelect, boolean required) {
    this.id = id;
    this.formName = formName;
    this.hiddenFieldId = hiddenFieldId;
    this.displayFieldId = displayFieldId;
    this.label = label;
    this.multiSelect = multiSelect;
    this.required = required;
  }

  public String getId() {
    return id;
  }

  public String getFormName() {
    return formName;
  }

  public String getHiddenFieldId() {
    return hiddenFieldId;
  }

  public String getDisplayFieldId() {
    return displayFieldId;
  }

  public String getLabel() {
    return label;
  }

  public boolean isMultiSelect() {
    return multiSelect;
  }

  public boolean isRequired() {
    return required;
  }

  public List<String> getSelectedIds() {
    // Returns the live list, so callers' changes alter the selection.
    return selectedIds;
  }

  public void setSelectedIds(List<String> ids) {
    // Null clears the selection; unlike ForumPicker, several ids are kept whatever multiSelect
    // says.
    selectedIds.clear();
    if (ids != null) {
      selectedIds.addAll(ids);
    }
  }
}

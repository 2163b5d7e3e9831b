package com.lorlator.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker of organizations of a form: the form and the fields the picked ids and names are
 * written to, and the ids picked so far.
 */
public class Guard {

  /**
   * Fixed at construction; the other fields are set later through setters.
   */
  private final int pickerId;
  private String formName;
  private String idFieldName;
  private String textFieldName;
  private boolean multiSelect;
  private final List<String> selectedIds = new ArrayList<>();

  public Guard(int pickerId) {
    this.pickerId = pickerId;
  }

  public String getFormName() {
    return formName;
  }

  public void setFormName(String formName) {
    this.formName = formName;
  }

  public String getIdFieldName() {
    return idFieldName;
  }

  public void setIdFieldName(String idFieldName) {
    this.idFieldName = idFieldName;
  }

  public void setTextFieldName(String textFieldName) {
    this.textFieldName = textFieldName;
  }

  public boolean isMultiSelect() {
    return multiSelect;
  }

  public void setMultiSelect(boolean multiSelect) {
    this.multiSelect = multiSelect;
  }

  public List<String> getSelectedIds() {
    // Returns the live list, so callers' changes alter the selection.
    return selectedIds;
  }

  /** The ids picked so far; their string forms. */
  public void setSelectedIds(List<?> ids) {
    selectedIds.clear();
    if (ids != null) {
      // Null ids are skipped and the rest are kept in their string form: [1, null, "x"] gives
      // ["1", "x"].
      for (final Object id : ids) {
        if (id != null) {
          selectedIds.add(id.toString());
        }
      }
    }
  }
}

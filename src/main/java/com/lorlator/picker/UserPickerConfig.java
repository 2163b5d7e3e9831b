package com.lorlator.picker;

/**
 * The configuration of a user picker of a form: its id, the form, the hidden field of the picked
 * ids, the field showing their names, its label, and whether it picks several users and is
 * required.
 */
public class UserPickerConfig {

  private final String id;
  private final String formName;
  private final String hiddenFieldId;
  private final String displayFieldId;
  private final String label;
  /**
   * Only carried here; nothing in this class limits the picks to one or requires any.
   */
  private final boolean multiSelect;
  private final boolean required;

  /**
   * Every value is fixed at construction; unlike FieldSpec, it holds no picked ids.
   */
  public UserPickerConfig(String id, String formName, String hiddenFieldId, String displayFieldId, String label,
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
}

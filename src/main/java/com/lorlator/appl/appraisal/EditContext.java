package com.lorlator.appl.appraisal;

public class EditContext {
  private Object columnOptions;
  private Object editMode;
  private Object selectedFields;
  private Object settings;
  private int submissionCount;
  private boolean readOnly;
  public Object usageCount;
  public Object getColumnOptions() { return columnOptions; }  // BEAN }, this.columns, this.columnLabels, ec.getColumnOptions()));
  public Object getEditMode() { return editMode; }  // BEAN section.addElement(createDataFields(ec, data, wd.getEditMode()));
  public Object getSelectedFields() { return selectedFields; }  // BEAN sections, editContext.getSelectedFields()));
  public Object getSettings() { return settings; }  // BEAN AppraisalCommentField.TARGET_DATE, AppraisalCommentField.HOW, AppraisalCommentField.DETAILS}, column
  public int getSubmissionCount() { return submissionCount; }  // BEAN boolean editable = eCtx.getSubmissionCount() > 0;
  public boolean isReadOnly() { return readOnly; }  // BEAN editContext.isReadOnly()));
}

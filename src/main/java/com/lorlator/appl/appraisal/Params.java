package com.lorlator.appl.appraisal;

public class Params {
  public Object findEmployee(String a) { return null; }  // TODO appraiseeScope = viewParams.findEmployee(appraiseeRef);
  public Object findEmployee(Object a) { return null; }  // TODO agreedScope = viewParams.findEmployee(editMode ? context.getStringParameter(decryptString(15725, 211
  public Object findEntry(String a) { return null; }  // TODO return getAppraisee() == null ? null : params.findEntry(getAppraisee().getId()).getLabel();
  public boolean isSkipped(Object a) { return false; }  // TODO if (params.isSkipped(appraisal.getForm())) {
}

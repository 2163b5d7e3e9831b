package com.lorlator.appl.appraisal;

public class Employee {
  private String id;
  private Object level;
  public String getId() { return id; }  // BEAN return getAppraisee() == null ? null : params.findEntry(getAppraisee().getId()).getLabel();
  public Object getLevel() { return level; }  // BEAN if (employee.getLevel() > appraisal.getCurrentStage().getEmployee().getLevel()) {
  public boolean hasAccess(String a) { return false; }  // TODO employee.hasAccess(template.getAccessKey())))
  public Object lookup(String a) { return null; }  // TODO if (ratingScale != null && getAccessRule().appliesTo(column, values, reviewRoles, currentUser.lookup
}

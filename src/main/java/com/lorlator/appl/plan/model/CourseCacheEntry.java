package com.lorlator.appl.plan.model;

import java.util.Map;

public class CourseCacheEntry {
  private Object childEntries;
  private Object completionDate;
  private Object date;
  private Map linkedCodes;
  private Object overrideDate;
  private Object referenceDate;
  private boolean restricted;
  private String completionType;
  private Object deadline;
  private Object dueDate;
  private Object expiryDate;
  private boolean completed;
  public String getCompletionType() { return completionType; }  // BEAN if(coursecacheentry != null && coursecacheentry.getCompletionType() == CompletionType.COMPLETED_BY_S
  public Object getDeadline() { return deadline; }  // BEAN if(coursecacheentry1 == null || coursecacheentry1.getDeadline() == null)
  public Object getDueDate() { return dueDate; }  // BEAN timestamp1 = PlanRules.earliest(coursecacheentry.getDueDate(), coursecacheentry.getExpiryDate());
  public Object getExpiryDate() { return expiryDate; }  // BEAN timestamp1 = PlanRules.earliest(coursecacheentry.getDueDate(), coursecacheentry.getExpiryDate());
  public boolean isCompleted() { return completed; }  // BEAN if((coursecacheentry != null && coursecacheentry.isCompleted() || SubstituteRules.isSubstitute(trans
  public Object getChildEntries() { return childEntries; }  // BEAN if (parentEntry == null || parentEntry.getChildEntries() == null) { return null; }
  public Object getCompletionDate() { return completionDate; }  // BEAN return entry != null ? entry.getCompletionDate() != null && item.getFeature() == Feature.CHARGE_RULE
  public Object getDate() { return date; }  // BEAN if (entry != null) { return entry.getDate(); }
  public Map getLinkedCodes() { return linkedCodes; }  // BEAN Map linkedCodes = entry.getLinkedCodes();
  public Object getOverrideDate() { return overrideDate; }  // BEAN if(entry != null && entry.getOverrideDate() != null) {
  public Object getReferenceDate() { return referenceDate; }  // BEAN EligibilityEntry entry = this.createEntry(equivalent, entries.get(item.getEquivalentCode()), itemEnt
  public boolean isRestricted() { return restricted; }  // BEAN return entry != null && entry.isRestricted();
}

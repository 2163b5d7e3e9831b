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
  public String getCompletionType() { return completionType; }
  public Object getDeadline() { return deadline; }
  public Object getDueDate() { return dueDate; }
  public Object getExpiryDate() { return expiryDate; }
  public boolean isCompleted() { return completed; }
  public Object getChildEntries() { return childEntries; }
  public Object getCompletionDate() { return completionDate; }
  public Object getDate() { return date; }
  public Map getLinkedCodes() { return linkedCodes; }
  public Object getOverrideDate() { return overrideDate; }
  public Object getReferenceDate() { return referenceDate; }
  public boolean isRestricted() { return restricted; }
}

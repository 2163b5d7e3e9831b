/*
 * Holds cached plan data for one course: several timestamps, completion and restriction flags, a
 * completion type, linked codes and child entries keyed by code. Only the child entries, date and
 * override date have setters. PlanRules fills in the date and the children when it builds entries,
 * and later writes an override into both overrideDate and date.
 */
package com.lorlator.appl.plan.model;

import java.util.Map;

public class CourseCacheEntry {
    /**
     * The map is keyed by the child course's code. PlanRules.getChildEntry looks children up by
     * that key and gives null when the map is null.
     */
    private Map<String, CourseCacheEntry> childEntries;
    private java.sql.Timestamp completionDate;
    private java.sql.Timestamp date;
    /**
     * This is a raw Map, so its key and value types are not checked.
     */
    private Map linkedCodes;
    private java.sql.Timestamp overrideDate;
    private java.sql.Timestamp referenceDate;
    private boolean restricted;
    private CompletionType completionType;
    private java.sql.Timestamp deadline;
    private java.sql.Timestamp dueDate;
    private java.sql.Timestamp expiryDate;
    private boolean completed;
    public CompletionType getCompletionType() { return completionType; }
    public java.sql.Timestamp getDeadline() { return deadline; }
    public java.sql.Timestamp getDueDate() { return dueDate; }
    public java.sql.Timestamp getExpiryDate() { return expiryDate; }
    /** The end of the learner's access to the course: its expiry date. */
    public java.sql.Timestamp getEndDate() { return expiryDate; }
    public boolean isCompleted() { return completed; }
    public Map<String, CourseCacheEntry> getChildEntries() { return childEntries; }
    public java.sql.Timestamp getCompletionDate() { return completionDate; }
    public java.sql.Timestamp getDate() { return date; }
    public Map getLinkedCodes() { return linkedCodes; }
    public java.sql.Timestamp getOverrideDate() { return overrideDate; }
    public java.sql.Timestamp getReferenceDate() { return referenceDate; }
    public boolean isRestricted() { return restricted; }
    public void setChildEntries(Map<String, CourseCacheEntry> childEntries) { this.childEntries = childEntries; }
    /**
     * Once an override is applied, this holds the merged date, and the earlier date is no longer
     * kept.
     */
    public void setDate(java.sql.Timestamp date) { this.date = date; }
    /**
     * PlanRules.applyOverride sets this together with date, so it holds the override on its own.
     */
    public void setOverrideDate(java.sql.Timestamp overrideDate) { this.overrideDate = overrideDate; }
}

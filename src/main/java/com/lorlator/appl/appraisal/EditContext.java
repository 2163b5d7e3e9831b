/*
 * Bundles the editing state of a form (options, mode, selected fields, settings, a read-only flag
 * and counters) behind getters; nothing in the class sets them.
 */
package com.lorlator.appl.appraisal;

public class EditContext {
	private Object columnOptions;
	private Object editMode;
	private Object selectedFields;
	private Object settings;
	private int submissionCount;
	private boolean readOnly;
	private Object fieldOptions;
	private int launchedCount;
	/**
	 * Unlike the other counters, this one is public and has no getter, so callers read and change
	 * it directly.
	 */
	public int usageCount;
	public Object getColumnOptions() { return columnOptions; }
	public Object getEditMode() { return editMode; }
	public Object getSelectedFields() { return selectedFields; }
	public Object getSettings() { return settings; }
	public int getSubmissionCount() { return submissionCount; }
	public boolean isReadOnly() { return readOnly; }
	public Object getFieldOptions() { return fieldOptions; }
	public int getLaunchedCount() { return launchedCount; }
}

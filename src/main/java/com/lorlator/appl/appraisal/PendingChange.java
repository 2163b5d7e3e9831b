/*
 * Read-only view of a change by key and label, flagged as an update and as valid or not.
 */
package com.lorlator.appl.appraisal;

public class PendingChange {
	private String key;
	private String label;
	private boolean update;
	private boolean valid;
	public String getKey() { return key; }
	public String getLabel() { return label; }
	public boolean isUpdate() { return update; }
	public boolean isValid() { return valid; }
}

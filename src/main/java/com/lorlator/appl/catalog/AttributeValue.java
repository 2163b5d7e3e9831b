package com.lorlator.appl.catalog;

import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.transaction.TransactionContext;

import java.util.List;
import java.util.Set;

/**
 * The value of an additional attribute entered for an enrolment, or used as a search criterion.
 */
public class AttributeValue {
	private String ownerId;
	private String recordId;
	private String courseId;
	private String sessionId;
	private String key;
	private String label;
	private String value;
	private String formattedValue;
	/**
	 * A new value is enabled until setEnabled(false) is called.
	 */
	private boolean enabled = true;
	private TransactionContext transactionContext;

	/**
	 * Leaves every field null; getTransactionContext stays null until initialize is called.
	 */
	public AttributeValue() {
	}

	public AttributeValue(String ownerId, String recordId, String courseId, String sessionId, String key, String label,
			String value, String formattedValue) {
		this.ownerId = ownerId;
		this.recordId = recordId;
		this.courseId = courseId;
		this.sessionId = sessionId;
		this.key = key;
		this.label = label;
		this.value = value;
		this.formattedValue = formattedValue;
	}

	/** Binds the value to the transaction it is shown or searched in. */
	public void initialize(TransactionContext context) {
		this.transactionContext = context;
	}

	protected TransactionContext getTransactionContext() {
		return transactionContext;
	}

	/** The value to search for; criteria that need the database override this. */
	public String resolveValue(List searches, Set<String> sources, ConnectionHelper2 helper) {
		// This base version ignores the searches, sources and helper and returns the entered value
		// as it is.
		return value;
	}

	/** Whether there is a value to show. */
	public boolean isVisible() {
		// Text of only spaces counts as no value, e.g. "  " is not visible, and neither is null.
		return value != null && !value.trim().isEmpty();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public String getFormattedValue() {
		return formattedValue;
	}
}

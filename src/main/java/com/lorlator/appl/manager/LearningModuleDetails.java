/*
 * Holds what a drill-down shows for one module: what it is, the session it is taken in, its status
 * and finish date, and whether it is required or inactive. It is built either from a program item
 * or from loose values, and setters fill in the remaining fields afterwards.
 */
package com.lorlator.appl.manager;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enablement.ChargeItem;

public class LearningModuleDetails {
	private String bundleId;
	private String code;
	private String description;
	private Feature feature;
	/**
	 * Written only through setCompletionDate, so the completion date and the finish date are one
	 * value.
	 */
	private java.sql.Timestamp finishDate;
	private String learningId;
	private com.lorlator.appl.type.LearningType learningType;
	private String packageId;
	private Object pathEntryValue;
	private String sessionId;
	private CourseStatus status;
	private String statusKey;
	private String title;
	private boolean inactive;
	private boolean required;
	private String tx;
	/** The details of a program child: the learning object of the item, in the session. */
	public LearningModuleDetails(ChargeItem item, String sessionId) {
		// An item without its own learning id falls back to its plain id, so learningId is null
		// only when both are.
		this(item.getLearningId() != null ? item.getLearningId() : item.getId(), item.getCode(), item.getTitle(),
				item.getFeature(), sessionId);
		// Required and inactive are copied from the item here; the other constructor leaves both
		// false until their setters run.
		this.required = item.isRequired();
		this.inactive = item.isInactive();
	}

	/** The details of a module: its learning id and code, title, kind and the session it is taken in. */
	public LearningModuleDetails(String learningId, String code, String title, Feature feature, String sessionId) {
		// Status, package id and description start null here and stay so until a caller sets them.
		this.learningId = learningId;
		this.code = code;
		this.title = title;
		this.feature = feature;
		this.sessionId = sessionId;
	}
	public String getBundleId() { return bundleId; }
	public String getDescription() { return description; }
	public Feature getFeature() { return feature; }
	public java.sql.Timestamp getFinishDate() { return finishDate; }
	/** The completion date of the module (its finish date). */
	public void setCompletionDate(java.sql.Timestamp a) { this.finishDate = a; }
	public String getLearningId() { return learningId; }
	public com.lorlator.appl.type.LearningType getLearningType() { return learningType; }
	public String getPackageId() { return packageId; }
	public Object getPathEntryValue() { return pathEntryValue; }
	public String getSessionId() { return sessionId; }
	public CourseStatus getStatus() { return status; }
	public String getStatusKey() { return statusKey; }
	public String getTitle() { return title; }
	public boolean isInactive() { return inactive; }
	public boolean isRequired() { return required; }
	public void setDescription(String a) { this.description = a; }
	public void setInactive(boolean a) { this.inactive = a; }
	public void setPackageId(String a) { this.packageId = a; }
	public void setRequired(boolean a) { this.required = a; }
	public void setStatus(CourseStatus a) { this.status = a; }
	public void setTitle(String a) { this.title = a; }
	public void setTx(String a) { this.tx = a; }
}

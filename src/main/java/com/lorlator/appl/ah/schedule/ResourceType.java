package com.lorlator.appl.ah.schedule;

/**
 * The kinds of resource a schedule shows; code is used in element ids, label is a bundle key.
 */
public enum ResourceType {
	/**
	 * The code appears in element ids and the label is a bundle key, so renaming either breaks the
	 * ids or the lookups.
	 */
	FACILITY("facility", "schedule.resource.facility"),
	INSTRUCTOR("instructor", "schedule.resource.instructor"),
	TRAINING_RESOURCE("trainingResource", "schedule.resource.trainingResource"),
	OTHER_RESOURCE_TYPE("other", "schedule.resource.other");

	public final String code;
	public final String label;

	ResourceType(String code, String label) {
		this.code = code;
		this.label = label;
	}
}

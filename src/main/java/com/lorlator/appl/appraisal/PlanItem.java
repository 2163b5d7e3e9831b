package com.lorlator.appl.appraisal;

/** An item of a career development plan: its description, and its place in the plan. */
public class PlanItem {
	private final String id;
	private final String planId;
	private final String description;
	private final int index;

	/**
	 * The plan and the place are kept, but only the id and description have getters.
	 */
	public PlanItem(String id, String planId, String description, int index) {
		this.id = id;
		this.planId = planId;
		this.description = description;
		this.index = index;
	}

	public String getId() { return id; }
	public String getDescription() { return description; }
}

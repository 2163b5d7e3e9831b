package com.lorlator.appl.appraisal;

import java.sql.Timestamp;

/** An entry of a career development plan: the objectives, how and with what measure, its details and target date. */
public class PlanEntry {
	/**
	 * Public, mutable fields: anyone holding the entry may change them.
	 */
	public String id;
	public String appraisalId;
	public String planId;
	public String itemId;
	public int index;
	public String objectives;
	public String how;
	public String details;
	public String measure;
	public Timestamp targetDate;

	public PlanEntry(String id, String appraisalId, String planId, String itemId, int index, String objectives,
			String how, String details, String measure, Timestamp targetDate) {
		this.id = id;
		this.appraisalId = appraisalId;
		this.planId = planId;
		this.itemId = itemId;
		// The place of the entry in its plan.
		this.index = index;
		this.objectives = objectives;
		this.how = how;
		this.details = details;
		this.measure = measure;
		this.targetDate = targetDate;
	}
}

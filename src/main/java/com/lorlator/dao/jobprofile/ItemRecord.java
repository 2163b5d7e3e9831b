package com.lorlator.dao.jobprofile;

import com.lorlator.skill.model.CompetencyItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a job profile: a learning or competency, its place in the profile and whether it
 * is mandatory.
 */
public class ItemRecord {
	/**
	 * Public fields with no checks; any may be unset.
	 */
	public String learningId;
	public com.lorlator.recent.ItemKind kind;
	public String code;
	public int position;
	public int sequence;
	public boolean mandatory;
	public String hostClientId;
	public Timestamp expiration;
	private final List<CompetencyItem> competencyItems = new ArrayList<>();

	/** A competency entry has the competency as its learning. */
	public String getCompetencyId() {
		return learningId;
	}

	public String getCode() {
		return code;
	}

	public boolean isRequired() {
		return mandatory;
	}

	/** The items (levels) of the entry's competency. */
	public List<CompetencyItem> getCompetencyItems() {
		// The list itself is returned, so callers fill it in place.
		return competencyItems;
	}
}

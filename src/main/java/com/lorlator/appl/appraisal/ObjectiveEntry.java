package com.lorlator.appl.appraisal;

import com.lorlator.util.CalendarFactory;

import java.util.ResourceBundle;

import org.apache.ecs.Element;

/** A goal shown in the goal results of an appraisal: its code and name, its details, and its ratings. */
public class ObjectiveEntry {
	/** The details of a goal as they are shown with it. */
	public interface Details {
		Element render(ResourceBundle bundle, CalendarFactory calendars);
	}

	/**
	 * Null when the goal has no record; the getters below check for that.
	 */
	private final ObjectiveRecord values;
	private final String code;
	private final String name;
	private final Details details;

	public ObjectiveEntry(ObjectiveRecord values, String code, String name, Details details) {
		this.values = values;
		this.code = code;
		this.name = name;
		this.details = details;
	}

	/**
	 * Static accessors for the details and the record, kept beside the instance getters.
	 */
	public static Details detailsOf(ObjectiveEntry entry) {
		return entry.details;
	}

	public static ObjectiveRecord recordOf(ObjectiveEntry entry) {
		return entry.values;
	}

	public String getCode() { return code; }
	/**
	 * Null both when there is no record and when the record has no entry code.
	 */
	public String getEntryCode() { return values == null ? null : values.entryCode; }
	public String getName() { return name; }
	public ObjectiveRecord getValues() { return values; }
	/** Whether the goal is one of the organisation (it has no record code of the user's own). */
	public boolean isOrganizationGoal() { return values != null && values.recordCode == null; }
}

package com.lorlator.transcript.course;

import com.lorlator.appl.course.CourseOffering;

/** How a cell of a course row is shown: the offering of the row, its label, a heading above it and whether it is highlighted. */
public class viewOptions {
	public final CourseOffering offering;
	public final String label;
	public final String heading;
	public final boolean highlighted;

	/**
	 * Every field is final and set once here. No argument is checked, so nulls are kept as given.
	 */
	public viewOptions(CourseOffering offering, String label, String heading, boolean highlighted) {
		this.offering = offering;
		this.label = label;
		this.heading = heading;
		this.highlighted = highlighted;
	}
}

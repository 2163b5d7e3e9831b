package com.lorlator.view.catalog.schedule;

/** The kind of row of the class schedule grid a cell is rendered for. */
public enum DescendantTraversal {
	/**
	 * The lower-case name forms the booking's CSS class, for example "schedule-facility".
	 */
	RESOURCE,
	FACILITY,
	INSTRUCTOR
}

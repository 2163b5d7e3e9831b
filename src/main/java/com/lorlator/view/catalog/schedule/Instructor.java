package com.lorlator.view.catalog.schedule;

import com.lorlator.appl.resource.booking.Rule2;
import com.lorlator.appl.user.InstructorStatus;
import com.lorlator.appl.user.name.UserName;

import java.util.List;

/** An instructor row of the class schedule: the instructor and the bookings of the instructor. */
public class Instructor {

	private final String id;
	private final String name;
	private final UserName userName;
	private final InstructorStatus status;
	private final boolean selected;
	private final boolean exception;
	private final List<Rule2> entries;

	/**
	 * Keeps the list of bookings as given. A null list renders as an empty cell.
	 */
	public Instructor(String id, String name, UserName userName, InstructorStatus status, boolean selected,
			boolean exception, List<Rule2> entries) {
		this.id = id;
		this.name = name;
		this.userName = userName;
		this.status = status;
		this.selected = selected;
		this.exception = exception;
		this.entries = entries;
	}

	public String getId() {
		return id;
	}

	/**
	 * Decides the order when either user name or the name order is missing.
	 */
	public String getName() {
		return name;
	}

	/**
	 * May be null; the plain name then decides the order.
	 */
	public UserName getUserName() {
		return userName;
	}

	public InstructorStatus getStatus() {
		return status;
	}

	/** Whether the instructor is booked for the class. */
	public boolean isSelected() {
		return selected;
	}

	/** Whether a booking of the instructor conflicts with the class. */
	public boolean hasException() {
		return exception;
	}

	/** The bookings of the instructor; null when none were loaded. */
	public List<Rule2> getEntries() {
		return entries;
	}
}

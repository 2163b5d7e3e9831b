package com.lorlator.view.catalog.schedule;

import com.lorlator.appl.resource.booking.Rule2;

import java.util.Comparator;

/** Orders the bookings of a schedule row by their start, then by name. */
public class Guard implements Comparator<Rule2> {

	@Override
	public int compare(Rule2 a, Rule2 b) {
		// Bookings without a start go last. When both starts are equal or both missing, the name
		// decides, ignoring case, and a null name compares as "null".
		if (a.getStart() != null && b.getStart() != null) {
			int order = a.getStart().compareTo(b.getStart());
			if (order != 0) {
				return order;
			}
		} else if (a.getStart() != b.getStart()) {
			return a.getStart() == null ? 1 : -1;
		}
		return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
	}
}

/*
 * Compares in three steps: selection, then UserName through the name order given, then the plain
 * name ignoring case.
 */
package com.lorlator.view.catalog.schedule;

import com.lorlator.appl.user.name.UserName;

import java.util.Comparator;

/** Orders the instructors of a class schedule page: the booked ones first, then by name. */
public class InstructorComparator implements Comparator<Instructor> {

	private final Comparator<UserName> nameOrder;

	public InstructorComparator(ClassSchedulePage page, Comparator<UserName> nameOrder) {
		this.nameOrder = nameOrder;
	}

	@Override
	public int compare(Instructor a, Instructor b) {
		if (a.isSelected() != b.isSelected()) {
			return a.isSelected() ? -1 : 1;
		}
		// Falls back to the plain name when either instructor lacks a UserName or no name order
		// was given. A null name compares as the text "null".
		if (a.getUserName() != null && b.getUserName() != null && nameOrder != null) {
			return nameOrder.compare(a.getUserName(), b.getUserName());
		}
		return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
	}
}

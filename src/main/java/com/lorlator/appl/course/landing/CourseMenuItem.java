package com.lorlator.appl.course.landing;

import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A group of the menu of a course landing page and its entries.
 */
public enum CourseMenuItem {
	COURSE(CourseMenuEntry.OVERVIEW, CourseMenuEntry.NEWS, CourseMenuEntry.RECORDS_TRANSCRIPTS),
	COLLABORATION(CourseMenuEntry.FILE_SHARE_AREA, CourseMenuEntry.PEER_COMMENTS),
	CONTACT(CourseMenuEntry.CONTACT_MY_INSTRUCTORS, CourseMenuEntry.CONTACT_MY_LEARNING_GROUP);

	private final CourseMenuEntry[] entries;

	CourseMenuItem(CourseMenuEntry... entries) {
		this.entries = entries;
	}

	public CourseMenuEntry[] getEntries() {
		// A copy, so callers can't reorder or replace the group's entries.
		return entries.clone();
	}

	/** Whether any entry of the group is among the available ones. */
	public boolean isShown(Collection<CourseMenuEntry> available) {
		// False for an empty collection. The order of the entries decides nothing.
		for (CourseMenuEntry e : entries) {
			if (available.contains(e)) {
				return true;
			}
		}
		return false;
	}

	public String getTitle(ResourceBundle bundle) {
		return bundle.getString("course.menu.group." + name().toLowerCase(Locale.ROOT));
	}
}

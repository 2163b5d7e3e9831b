package com.lorlator.appl.course.landing;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * An entry of the menu of a course landing page.
 */
public enum CourseMenuEntry {
	OVERVIEW("overview", false, "icon-home"),
	NEWS("news", true, "icon-news"),
	FILE_SHARE_AREA("file-share", true, "icon-folder"),
	PEER_COMMENTS("peer-comments", true, "icon-comments"),
	RECORDS_TRANSCRIPTS("records", false, "icon-records"),
	CONTACT_MY_INSTRUCTORS("contact-instructors", false, "icon-mail"),
	CONTACT_MY_LEARNING_GROUP("contact-group", false, "icon-group");

	private final String elementId;
	private final boolean deferred;
	private final String iconClass;

	CourseMenuEntry(String elementId, boolean deferred, String iconClass) {
		this.elementId = elementId;
		this.deferred = deferred;
		this.iconClass = iconClass;
	}

	/** Id of the page element the entry scrolls to. */
	public String getElementId() {
		return elementId;
	}

	/** Whether the content of the entry is loaded only when it is opened. */
	public boolean isDeferred() {
		return deferred;
	}

	public String getIconClass() {
		return iconClass;
	}

	/**
	 * Whether the entry shows as a section of the overview: an entry that belongs to a menu function
	 * (news, peer comments, records) only for users with that function.
	 */
	public boolean isVisible(com.lorlator.appl.access.AccessRights rights, com.lorlator.core.SystemSettings settings,
			com.lorlator.context.app.AppContext app) {
		com.lorlator.appl.menu.MenuFunction function = getMenuFunction();
		// Entries without a menu function always show. A null rights object hides all the others.
		return function == null || (rights != null && rights.hasMenu(function));
	}

	private com.lorlator.appl.menu.MenuFunction getMenuFunction() {
		// Only news, peer comments and records need a menu function. The default covers every
		// other entry, including any added later.
		switch (this) {
			case NEWS:
				return com.lorlator.appl.menu.MenuFunction.NEWS_SEARCH;
			case PEER_COMMENTS:
				return com.lorlator.appl.menu.MenuFunction.PEER_COMMENTS;
			case RECORDS_TRANSCRIPTS:
				return com.lorlator.appl.menu.MenuFunction.RECORDS_TRANSCRIPT;
			default:
				return null;
		}
	}

	public String getLabel(ResourceBundle bundle) {
		// The key uses the lower-cased constant name, e.g. "course.menu.file_share_area", so
		// renaming a constant needs a new bundle key.
		return bundle.getString("course.menu." + name().toLowerCase(Locale.ROOT));
	}
}

package com.lorlator.appl.catalog;

import com.lorlator.format.NameFormatter;
import com.lorlator.util.ContactInfo;

/**
 * The catalog row of a module: its id, code, title and description.
 */
public class ObjectiveRow {
	private final String id;
	private final String code;
	private final String title;
	private final String description;

	public ObjectiveRow(String id, String code, String title, String description) {
		this.id = id;
		this.code = code;
		this.title = title;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/** The module's title and code as the formatter shows them. */
	public String format(NameFormatter formatter) {
		// The title goes in first, the code second and the id third. Which of them show, and how,
		// is up to the formatter.
		return formatter.format(new ContactInfo(title, code, id));
	}
}

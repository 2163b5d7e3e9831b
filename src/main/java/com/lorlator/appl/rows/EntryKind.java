package com.lorlator.appl.rows;

import com.lorlator.model.ObjectType;

/**
 * The kinds of entry of the document repository, with the object type permissions are kept for.
 */
public enum EntryKind {
	FOLDER(ObjectType.REPOSITORY_FOLDER),
	DOCUMENT(ObjectType.REPOSITORY_FILE),
	/** A document whose features are restricted (matched by the suffix of its path). */
	restrictedFeatures(ObjectType.REPOSITORY_FILE);

	private final ObjectType type;

	EntryKind(ObjectType type) {
		this.type = type;
	}

	public ObjectType getType() {
		return type;
	}

	/** The kind of a stored name, ignoring case; null for no name. */
	public static EntryKind fromString(String name) {
		// Only null gives null. An unknown name throws IllegalArgumentException instead.
		if (name == null) {
			return null;
		}
		for (EntryKind k : values()) {
			if (k.name().equalsIgnoreCase(name.trim())) {
				return k;
			}
		}
		throw new IllegalArgumentException("Unknown entry kind " + name);
	}
}

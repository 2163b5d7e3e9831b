/*
 * Holds a module owner's id and name, both set once at construction and never changed.
 */
package com.lorlator.appl.catalog;

/**
 * The owner of a module.
 */
public class ModuleOwner {
	private final String id;
	private final String name;

	public ModuleOwner(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

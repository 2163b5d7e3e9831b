package com.lorlator.appl.catalog.model;

/**
 * A subgroup of a catalog, by its code.
 */
public class CatalogType {
	private final String code;
	private final String name;

	/**
	 * Code and name are fixed once the type is made.
	 */
	public CatalogType(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}

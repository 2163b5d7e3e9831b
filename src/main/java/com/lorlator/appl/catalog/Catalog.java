package com.lorlator.appl.catalog;

/**
 * A catalog courses are listed in.
 */
public class Catalog {
	private final String id;
	private final String name;

	/**
	 * Both values are kept as given; null is not rejected.
	 */
	public Catalog(String id, String name) {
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

package com.lorlator.appl.catalog;

/**
 * A kind of learning object (a course, a session, a curriculum, a child item...), which is not a
 * page of its own and never shown in the menu; its traits tell what the kind has.
 */
final class KindFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	/** Listed in catalogs. */
	static final int CATALOG = 1;
	/** Held in sessions with dates. */
	static final int SESSIONS = 1 << 1;
	/** Held at a place. */
	static final int LOCATION = 1 << 2;
	/** Learnt online. */
	static final int ONLINE = 1 << 3;
	/** Holds other items. */
	static final int CONTAINER = 1 << 4;
	/** Lies outside the system. */
	static final int EXTERNAL = 1 << 5;
	/** Has details of its own (a format, a date, a duration). */
	static final int DETAIL = 1 << 6;

	/**
	 * A bitwise OR of the trait constants, e.g. CATALOG | SESSIONS is 3. It is kept apart from the
	 * feature flags.
	 */
	private final int traits;

	KindFeature(String name) {
		// A kind without traits: kindTraits gives 0.
		this(name, 0);
	}

	KindFeature(String name, int traits) {
		// Every kind is HIDDEN. What a kind has is told by its traits alone.
		super(name, false, false, HIDDEN);
		this.traits = traits;
	}

	@Override
	int kindTraits() {
		return traits;
	}
}

package com.lorlator.store;

import com.lorlator.view.PageContext;

/** The page contexts registered with the stores; none while none are registered. */
public final class PageContextRegistry {

	/**
	 * Null, not an empty array, while no page contexts are registered.
	 */
	private static volatile PageContext[] pages;

	private PageContextRegistry() {
	}

	/**
	 * Callers must check for null before iterating the result.
	 */
	public static PageContext[] getPages() {
		return pages;
	}
}

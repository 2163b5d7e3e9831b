package com.lorlator.appl.R;

import com.lorlator.view.PageContext;

/**
 * Holds the page contexts the result row mappers share.
 */
public final class TypeHelper {

	/**
	 * Shared static state, null until setContexts; the array is stored as passed, not copied.
	 */
	private static PageContext[] contexts;

	private TypeHelper() {
	}

	public static PageContext[] getContexts() {
		return contexts;
	}

	public static void setContexts(PageContext[] newContexts) {
		contexts = newContexts;
	}
}

package com.lorlator.transcript.course;

import com.lorlator.view.PageContext;

/** The page contexts of the session tab lists open while course progress is computed; none unless a tab list registers them. */
final class TabListSessions {
	private static PageContext[] pageContexts;

	private TabListSessions() {
	}

	/**
	 * Both getters return the same field, which is null while no tab list has registered contexts.
	 */
	static PageContext[] getPageContexts() {
		return pageContexts;
	}

	static PageContext[] getPages() {
		return pageContexts;
	}
}

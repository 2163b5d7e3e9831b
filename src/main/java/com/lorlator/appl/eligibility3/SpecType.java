package com.lorlator.appl.eligibility3;

import com.lorlator.appl.enrollcache.LoaderFactory;

/** What a course spec counts: the merged enrolment records of each user key. */
public enum SpecType {
	/**
	 * ENROLLMENTS is the only type, and its loader factory is LoaderFactory.MERGED.
	 */
	ENROLLMENTS(LoaderFactory.MERGED);

	private final LoaderFactory loaderFactory;

	SpecType(LoaderFactory loaderFactory) {
		this.loaderFactory = loaderFactory;
	}

	public LoaderFactory getLoaderFactory() {
		return loaderFactory;
	}
}

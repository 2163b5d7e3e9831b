/*
 * Guava supplier that loads the content organization of the stored revision over the enroller's
 * connection on each call to get; nothing is kept between calls.
 */
package com.lorlator.appl.course;

import com.google.common.base.Supplier;
import com.lorlator.appl.content.ContentOrganization;

/**
 * Loads the content organization of a course revision.
 */
final class OrganizationSupplier implements Supplier<ContentOrganization> {
	private final CourseEnroller enroller;
	private final CourseRevision revision;

	OrganizationSupplier(CourseEnroller enroller, CourseRevision revision) {
		this.enroller = enroller;
		this.revision = revision;
	}

	@Override
	public ContentOrganization get() {
		return ContentOrganization.load(CourseEnroller.connectionOf(enroller), revision.getOrganizationId());
	}
}

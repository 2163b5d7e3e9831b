package com.lorlator.appl.content;

/**
 * Changes a content organization when it is copied or published (e.g. rewrites resource links).
 */
public interface ContentUpdater {

	/** The organization as it is to be stored. */
	ContentOrganization updated(ContentOrganization organization);
}

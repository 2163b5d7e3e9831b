package com.lorlator.appl.appraisal;

import com.google.common.base.Function;
import com.lorlator.appl.attachment.model.AttachmentRecord;

/** The request field name of an attachment of a competency section: the section id and the attachment id. */
public class ItemNameFunction implements Function<AttachmentRecord, String> {
	private final PastCompetencySection section;

	public ItemNameFunction(PastCompetencySection section) {
		this.section = section;
	}

	@Override
	public String apply(AttachmentRecord attachment) {
		// The ids are joined without a separator, e.g. section 7 and attachment 42 give
		// "attachment742".
		return "attachment" + section.getSectionId() + attachment.getId();
	}
}

package com.lorlator.appl.as.review;

import com.google.common.base.Function;

/**
 * The related templates of a copied template: the copy is related to the same templates.
 */
public class TemplateFieldCopier implements Function<String, String> {

	private final AssessmentTemplateCopier owner;

	public TemplateFieldCopier(AssessmentTemplateCopier owner) {
		this.owner = owner;
	}

	@Override
	public String apply(String relatedTemplate) {
		// Returns the same reference, so the copy is related to the same templates.
		return relatedTemplate;
	}
}

/*
 * Maps any category object to a category element whose text is the object's string form.
 */
package com.lorlator.api.module;

import com.google.common.base.Function;
import com.lorlator.markup.XmlElement;

/**
 * The element of a category of a module.
 */
final class CategoryElementFunction implements Function<Object, XmlElement> {

	static final String ELEMENT = "category";

	private final ModuleDetailsAction action;

	CategoryElementFunction(ModuleDetailsAction action) {
		this.action = action;
	}

	@Override
	public XmlElement apply(Object category) {
		// String.valueOf gives the text "null" for a null category instead of throwing.
		return new XmlElement(ELEMENT, String.valueOf(category));
	}
}

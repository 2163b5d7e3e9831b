/*
 * Answers a module request by handing it to the details action, with the request's own module id
 * and no extra features.
 */
package com.lorlator.api.module;

import com.lorlator.api.ApiContentBuilder;
import com.lorlator.api.ModuleRequest;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.markup.XmlElement;

/**
 * Builds the details of the module a request asks for.
 */
final class ModuleDetailsContentBuilder implements ApiContentBuilder {

	private final ModuleDetailsAction action;

	ModuleDetailsContentBuilder(ModuleDetailsAction action) {
		this.action = action;
	}

	@Override
	public XmlElement build(ModuleRequest request) {
		// The id comes from the request itself, so the details built are for the module the
		// request names.
		return action.buildDetails(request, request.id, Feature.NONE);
	}
}

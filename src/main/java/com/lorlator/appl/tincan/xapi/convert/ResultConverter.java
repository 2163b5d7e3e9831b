/*
 * Copies a JSON result into an xAPI Result.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlator.appl.tincan.json.TincanJsonResult;

import gov.adlnet.xapi.model.Result;

import java.util.Map;

class ResultConverter extends ConverterBase<TincanJsonResult, Result> {

	ResultConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected Result convert(TincanJsonResult input) {
		Result output = new Result();
		// A missing score stays null.
		output.setScore(base.scoreConverter.apply(input.getScore()));
		output.setSuccess(input.getSuccess());
		output.setCompletion(input.getCompletion());
		output.setResponse(input.getResponse());
		output.setDuration(input.getDuration());
		// Result takes its extensions as one JsonObject, so each converted entry is added to a new
		// object under its key. Without extensions, the output's extensions are never set.
		if (input.getExtensions() != null) {
			JsonObject extensions = new JsonObject();
			for (Map.Entry<String, JsonElement> e : base.extensionsConverter.apply(input.getExtensions()).entrySet()) {
				extensions.add(e.getKey(), e.getValue());
			}
			output.setExtensions(extensions);
		}
		return output;
	}
}

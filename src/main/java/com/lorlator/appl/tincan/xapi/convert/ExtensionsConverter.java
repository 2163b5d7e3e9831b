/*
 * Turns a map of extension values into JSON trees, keyed as before.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

class ExtensionsConverter extends ConverterBase<Map<String, Object>, HashMap<String, JsonElement>> {

	/**
	 * One Gson instance is shared by every converter of this kind.
	 */
	private static final Gson GSON = new Gson();

	ExtensionsConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected HashMap<String, JsonElement> convert(Map<String, Object> input) {
		HashMap<String, JsonElement> output = new HashMap<>();
		for (Map.Entry<String, Object> e : input.entrySet()) {
			// Each value is serialized to a tree. A null value becomes a JSON null, and its key is
			// kept.
			output.put(e.getKey(), GSON.toJsonTree(e.getValue()));
		}
		return output;
	}
}

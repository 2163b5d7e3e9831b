/*
 * Converts a parsed Tincan JSON verb into an xAPI Verb, keeping its id and copying its display map
 * into a new HashMap when one is present.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonVerb;

import gov.adlnet.xapi.model.Verb;

import java.util.HashMap;

class VerbConverter extends ConverterBase<TincanJsonVerb, Verb> {

	VerbConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected Verb convert(TincanJsonVerb input) {
		return new Verb(input.getId(), input.getDisplay() == null ? null : new HashMap<>(input.getDisplay()));
	}
}

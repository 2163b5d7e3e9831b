/*
 * Converts a JSON activity to an xAPI Activity: its id plus its converted definition.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonObject;

import gov.adlnet.xapi.model.Activity;

class ActivityConverter extends ConverterBase<TincanJsonObject, Activity> {

	ActivityConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected Activity convert(TincanJsonObject input) {
		// A missing definition gives an activity without one.
		return new Activity(input.getId(), base.activityDefinitionConverter.apply(input.getDefinition()));
	}
}

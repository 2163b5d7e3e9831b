/*
 * Copies a JSON activity definition into a new xAPI ActivityDefinition.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonDefinition;

import gov.adlnet.xapi.model.ActivityDefinition;

import java.util.HashMap;

class ActivityDefinitionConverter extends ConverterBase<TincanJsonDefinition, ActivityDefinition> {

	ActivityDefinitionConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected ActivityDefinition convert(TincanJsonDefinition input) {
		ActivityDefinition output = new ActivityDefinition();
		// The language maps are copied into new maps so that the output does not share the
		// input's. An absent map is left unset.
		if (input.getName() != null) {
			output.setName(new HashMap<>(input.getName()));
		}
		if (input.getDescription() != null) {
			output.setDescription(new HashMap<>(input.getDescription()));
		}
		output.setType(input.getType());
		output.setMoreInfo(input.getMoreInfo());
		// The extension values become JSON trees; null stays null.
		output.setExtensions(base.extensionsConverter.apply(input.getExtensions()));
		return output;
	}
}

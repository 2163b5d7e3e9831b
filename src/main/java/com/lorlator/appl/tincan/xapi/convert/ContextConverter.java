/*
 * Copies a JSON statement context into an xAPI Context.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonContext;

import gov.adlnet.xapi.model.Context;

class ContextConverter extends ConverterBase<TincanJsonContext, Context> {

	ContextConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected Context convert(TincanJsonContext input) {
		Context output = new Context();
		// The registration, revision and language are copied as they are.
		output.setRegistration(input.getRegistration());
		output.setContextActivities(base.contextActivitiesConverter.apply(input.getContextActivities()));
		// The instructor goes through ActorConverter, so it may come out as an agent or a group.
		output.setInstructor(base.actorConverter.apply(input.getInstructor()));
		// The team always goes through the group converter, whatever its objectType says.
		output.setTeam(base.groupConverter.apply(input.getTeam()));
		output.setRevision(input.getRevision());
		output.setLanguage(input.getLanguage());
		output.setExtensions(base.extensionsConverter.apply(input.getExtensions()));
		return output;
	}
}

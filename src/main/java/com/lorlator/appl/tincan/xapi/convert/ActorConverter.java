/*
 * Chooses the converter for an actor by its kind.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonActor;

import gov.adlnet.xapi.model.Actor;

class ActorConverter extends ConverterBase<TincanJsonActor, Actor> {

	ActorConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected Actor convert(TincanJsonActor input) {
		// A group goes to the group converter; anything else, including an actor with no
		// objectType, is built as an agent.
		return input.isGroup() ? base.groupConverter.apply(input) : base.agentConverter.apply(input);
	}
}

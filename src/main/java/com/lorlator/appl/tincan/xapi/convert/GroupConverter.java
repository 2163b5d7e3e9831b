/*
 * Builds an xAPI Group from a JSON actor, along with its members.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonActor;

import gov.adlnet.xapi.model.Agent;
import gov.adlnet.xapi.model.Group;

import java.util.ArrayList;

class GroupConverter extends ConverterBase<TincanJsonActor, Group> {

	GroupConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected Group convert(TincanJsonActor input) {
		// The Group constructor needs a list, so no members gives an empty list. Each member is
		// built as an agent.
		ArrayList<Agent> members = input.getMember() == null ? new ArrayList<>() : base.agentsConverter.apply(input.getMember());
		Group output = new Group(members);
		output.setName(input.getName());
		output.setMbox(input.getMbox());
		output.setMbox_sha1sum(input.getMboxSha1sum());
		// The identifying fields are copied the same way as for an agent.
		output.setOpenid(base.uriConverter.apply(input.getOpenid()));
		output.setAccount(base.accountConverter.apply(input.getAccount()));
		return output;
	}
}

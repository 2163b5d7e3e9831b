/*
 * Converts a JSON actor list to an ArrayList of agents, keeping its order.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonActor;

import gov.adlnet.xapi.model.Agent;

import java.util.ArrayList;
import java.util.List;

class AgentsConverter extends ConverterBase<List<TincanJsonActor>, ArrayList<Agent>> {

	AgentsConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected ArrayList<Agent> convert(List<TincanJsonActor> input) {
		ArrayList<Agent> output = new ArrayList<>();
		// Each element is built as an agent, whatever its objectType.
		for (TincanJsonActor agent : input) {
			output.add(base.agentConverter.apply(agent));
		}
		return output;
	}
}

/*
 * Converts a statement object into an agent or an activity.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonObject;

import gov.adlnet.xapi.model.Agent;
import gov.adlnet.xapi.model.IStatementObject;

class StatementObjectConverter extends ConverterBase<TincanJsonObject, IStatementObject> {

	StatementObjectConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected IStatementObject convert(TincanJsonObject input) {
		// Only the exact objectType "Agent" takes this path. Every other value, null included, is
		// converted as an activity.
		if ("Agent".equals(input.getObjectType())) {
			Agent agent = new Agent();
			agent.setName(input.getName());
			agent.setMbox(input.getMbox());
			// Only the name, mbox and account are copied for an agent object.
			agent.setAccount(base.accountConverter.apply(input.getAccount()));
			return agent;
		}
		return base.activityConverter.apply(input);
	}
}

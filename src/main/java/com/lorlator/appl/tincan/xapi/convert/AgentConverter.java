/*
 * Builds an xAPI Agent from a JSON actor by copying its identifying fields.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonActor;

import gov.adlnet.xapi.model.Agent;

class AgentConverter extends ConverterBase<TincanJsonActor, Agent> {

	AgentConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected Agent convert(TincanJsonActor input) {
		Agent output = new Agent();
		output.setName(input.getName());
		output.setMbox(input.getMbox());
		output.setMbox_sha1sum(input.getMboxSha1sum());
		// The openid text passes through the owner's uriConverter before it is set.
		output.setOpenid(base.uriConverter.apply(input.getOpenid()));
		// A missing account stays null.
		output.setAccount(base.accountConverter.apply(input.getAccount()));
		return output;
	}
}

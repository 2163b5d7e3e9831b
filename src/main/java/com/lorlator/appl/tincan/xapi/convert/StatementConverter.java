/*
 * Turns a parsed JSON statement into an xAPI library Statement by copying the id, stored time and
 * timestamp directly and handing each nested part to the matching converter on the owning
 * TincanConverter, looked up each time convert runs.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonResult;
import com.lorlator.appl.tincan.json.TincanJsonStatement;
import com.lorlator.view.PageContext;

import gov.adlnet.xapi.model.Statement;

class StatementConverter extends ConverterBase<TincanJsonStatement, Statement> {
	//////////////////////////////////////////////////////////////////////
	// Methods: Constructors
	//////////////////////////////////////////////////////////////////////

	StatementConverter(TincanConverter owner) {
		super(owner);
		this.owner = owner;
	}

	//////////////////////////////////////////////////////////////////////
	// Methods: Overrides
	//////////////////////////////////////////////////////////////////////

	@Override
	protected Statement convert(TincanJsonStatement input) {
		Statement output = new Statement();
		TincanJsonResult jsonResult;

		output.setActor(this.owner.actorConverter.apply(input.getActor()));
		// Authority is an actor too, so it goes through the same actor converter as the
		// statement's actor.
		output.setAuthority(this.owner.actorConverter.apply(input.getAuthority()));
		output.setContext(this.owner.contextConverter.apply(input.getContext()));
		output.setId(input.getId());
		output.setObject(this.owner.statementObjectConverter.apply(input.getObject()));
		output.setStored(input.getStored());
		output.setTimestamp(input.getTimestamp());

		// Flag value read before the verb and result are converted; it is written back at the end,
		// but only when a page context exists.
		boolean hide = InitState.isNotReady();
		output.setVerb(this.owner.verbConverter.apply(input.getVerb()));
		// Result is optional: when absent, setResult is not called and the output keeps whatever
		// result a new Statement starts with.
		if ((jsonResult = input.getResult())!=null)
			output.setResult(this.owner.resultConverter.apply(jsonResult));

		if (PageContext.current()!=null) InitState.setReady(!hide);
		return output;
	}

	//////////////////////////////////////////////////////////////////////
	// Instance Variables
	//////////////////////////////////////////////////////////////////////

	final TincanConverter owner;

}

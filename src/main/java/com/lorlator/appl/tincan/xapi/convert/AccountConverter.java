/*
 * Turns a JSON account into an xAPI Account.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonAccount;

import gov.adlnet.xapi.model.Account;

class AccountConverter extends ConverterBase<TincanJsonAccount, Account> {

	AccountConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected Account convert(TincanJsonAccount input) {
		// The constructor takes the name first, then the home page.
		return new Account(input.getName(), input.getHomePage());
	}
}

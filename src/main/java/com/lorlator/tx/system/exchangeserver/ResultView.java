/*
 * An immutable holder whose fields are set once in the constructor; the view name and the
 * parameter list come back exactly as given, with the list not copied, so a caller changing that
 * list changes what this view reports.
 */
package com.lorlator.tx.system.exchangeserver;

import com.lorlator.transaction.TransactionContext;

import java.util.List;

/**
 * The result page of the exchange server settings: the named view with its parameters.
 */
public final class ResultView {

	private final SetExchangeServer transaction;

	private final List<String> parameters;

	private final TransactionContext context;

	private final String viewName;

	public ResultView(SetExchangeServer transaction, List<String> parameters, TransactionContext context,
			String viewName) {
		this.transaction = transaction;
		this.parameters = parameters;
		this.context = context;
		this.viewName = viewName;
	}

	public String getViewName() {
		return viewName;
	}

	public List<String> getParameters() {
		return parameters;
	}
}

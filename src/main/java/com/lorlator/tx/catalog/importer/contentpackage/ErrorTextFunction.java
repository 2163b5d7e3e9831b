package com.lorlator.tx.catalog.importer.contentpackage;

import com.google.common.base.Function;
import com.lorlator.util.ErrorMessage;

/**
 * Turns the text of an error into an error message.
 */
final class ErrorTextFunction implements Function<String, ErrorMessage> {

	@Override
	public ErrorMessage apply(String text) {
		// Passes the text as its only argument, unlike ResourceErrorFunction, which passes a key.
		return new ErrorMessage(text);
	}
}

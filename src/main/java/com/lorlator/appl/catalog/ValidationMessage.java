package com.lorlator.appl.catalog;

import com.lorlator.util.Messages;

import java.util.Locale;

/**
 * The message shown when the values entered for a module are not valid.
 */
public class ValidationMessage {
	public String getText(Locale locale) {
		// Looked up in the given locale on every call.
		return Messages.getString2("catalog.validation.failed", locale);
	}
}

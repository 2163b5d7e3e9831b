package com.lorlator.appl.catalog;

import com.lorlator.util.Messages;

import java.util.Locale;

/**
 * The message shown when a rule of a module is broken.
 */
public class RuleMessage {
	public String getText(Locale locale) {
		// Looked up in the given locale on every call.
		return Messages.getString2("catalog.rule.broken", locale);
	}
}

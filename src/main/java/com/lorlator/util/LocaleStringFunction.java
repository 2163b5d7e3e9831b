package com.lorlator.util;

import com.google.common.base.Function;
import com.lorlator.core.ContextManager;

import java.util.Locale;

/** The text of one message key in the locale it is applied to. */
final class LocaleStringFunction implements Function<Locale, String> {
    private final String key;

    LocaleStringFunction(String key) {
        this.key = key;
    }

    @Override
    public String apply(Locale locale) {
        // Loads the bundle on each call; a key without a text yields the key itself.
        return Messages.loadMessages(locale, ContextManager.getCurrent()).getString(key);
    }
}

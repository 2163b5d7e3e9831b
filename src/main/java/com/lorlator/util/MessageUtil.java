/*
 * Passes the locale and context on to Messages.loadMessages and returns its bundle unchanged.
 */
package com.lorlator.util;

import com.lorlator.core.ContextManager;

import java.util.Locale;

/** The message bundle of a locale. */
public final class MessageUtil {
    private MessageUtil() {
    }

    public static MessageBundle loadMessages(Locale locale, ContextManager context) {
        return Messages.loadMessages(locale, context);
    }
}

package com.lorlator.util;

import com.lorlator.core.ContextManager;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * A message key with its arguments, put into words only when shown, in the reader's locale.
 * Arguments that are ErrorMessages themselves are put into words in the same locale.
 */
public final class ErrorMessage implements LabelProvider {
    private final String messageKey;
    private final Object[] args;

    public ErrorMessage(String messageKey, Object... args) {
        this.messageKey = messageKey;
        // A null array becomes empty, so localize and toString need no null checks.
        this.args = args == null ? new Object[0] : args;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public Object[] getArgs() {
        // A copy of the array, so callers cannot change what the message is formatted with.
        return args.clone();
    }

    /** The message in the given locale. */
    @Override
    public String localize(Locale locale) {
        MessageBundle bundle = Messages.loadMessages(locale, ContextManager.getCurrent());
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Nested messages are localized first, recursively, in the same locale.
            values[i] = args[i] instanceof ErrorMessage ? ((ErrorMessage) args[i]).localize(locale) : args[i];
        }
        String text = bundle.getString(messageKey);
        // Without arguments the text is returned as written; with arguments MessageFormat reads
        // quotes and braces as pattern, e.g. '' becomes '.
        return values.length == 0 ? text : new MessageFormat(text, bundle.getLocale()).format(values);
    }

    @Override
    public String toString() {
        return messageKey + (args.length == 0 ? "" : Arrays.toString(args));
    }
}

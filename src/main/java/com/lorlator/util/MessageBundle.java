package com.lorlator.util;

import com.lorlator.core.ContextManager;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The user interface texts of one locale. A key without a text reads as the key itself, so a
 * missing text shows up on the page instead of failing it.
 */
public class MessageBundle extends ResourceBundle {
    static final String BASE_NAME = "messages";

    private final Locale locale;
    private final ResourceBundle texts;

    public MessageBundle(Locale locale, ContextManager session) {
        // A null locale means the JVM default.
        this.locale = locale == null ? Locale.getDefault() : locale;
        ResourceBundle loaded;
        try {
            loaded = ResourceBundle.getBundle(BASE_NAME, this.locale);
        } catch (MissingResourceException e) {
            // Without a bundle, every key reads as itself and getKeys is empty.
            loaded = null;
        }
        this.texts = loaded;
    }

    @Override
    protected Object handleGetObject(String key) {
        if (texts != null && texts.containsKey(key)) {
            return texts.getObject(key);
        }
        // Never null, so getString never throws MissingResourceException for a missing key.
        return key;
    }

    @Override
    public Enumeration<String> getKeys() {
        return texts == null ? Collections.emptyEnumeration() : texts.getKeys();
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    /** The text of the key, or the key when there is none. */
    public String findString(String key) {
        return getString(key);
    }

    /** The text as stored, for use as a MessageFormat pattern. */
    public String getRawString(String key) {
        return getString(key);
    }

    /** The text escaped for HTML. */
    public String getEscapedString(String key) {
        // The lookup can't fail, so a missing key is escaped and shown as the key.
        return StringEscapeUtils.escapeHtml4(getString(key));
    }

    /** The text of the key. */
    public String getText(String key) {
        return getString(key);
    }

    /** The text escaped for a JavaScript string literal. */
    public String getScriptString(String key) {
        return StringEscapeUtils.escapeEcmaScript(getString(key));
    }

    /** The text used as a MessageFormat pattern, filled with the arguments. */
    public String getMessage(String key, Object... args) {
        // The text is a MessageFormat pattern, so a literal apostrophe must be written ''; e.g.
        // "{0} of {1}" with 3 and 5 gives "3 of 5".
        return new MessageFormat(getString(key), locale).format(args);
    }
}

package com.lorlator.appl.i18n;

import com.lorlator.view.PageContext;

/** Texts translated with the messages of a page. */
public class Translations {
    /** The message of the key, or the default text when the key is blank or has no message. */
    public static String translate(PageContext page, String key, String defaultText) {
        if (key == null || key.isEmpty()) {
            return defaultText;
        }
        String text = page.getResourceString(key);
        // A text equal to its key counts as untranslated: "a.b" coming back as "a.b" yields the
        // default.
        return text == null || text.isEmpty() || text.equals(key) ? defaultText : text;
    }
}

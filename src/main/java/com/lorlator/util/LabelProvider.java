package com.lorlator.util;

import java.util.Locale;

/** Something that has a label to show, put into words in the reader's locale. */
public interface LabelProvider {
    /** The label in the locale; by default the object's text form, the same in every locale. */
    default String localize(Locale locale) {
        return toString();
    }

    /** The label in the default locale. */
    default String getLabel() {
        // Uses the JVM default locale, not the reader's; callers that know the reader call
        // localize.
        return localize(Locale.getDefault());
    }
}

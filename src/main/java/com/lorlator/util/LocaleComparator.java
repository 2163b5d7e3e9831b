package com.lorlator.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Orders texts as the language of the locale sorts them. */
public final class LocaleComparator implements Comparator<String> {
    private final Collator collator;

    public LocaleComparator(Locale locale) {
        this.collator = Collator.getInstance(locale);
    }

    @Override
    public int compare(String a, String b) {
        // At the collator's default strength, case and accents still tell texts apart.
        return collator.compare(a, b);
    }
}

package com.lorlator.appl.pricing;

import java.util.Locale;

/**
 * A currency prices are given in, by its ISO 4217 code.
 */
public class Currency {
    private final String code;

    public Currency(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The name of the currency in the locale; the code when it is not a known currency. */
    public static String getDisplayName(Currency currency, Locale locale) {
        try {
            // IllegalArgumentException comes from a code that is not ISO 4217;
            // NullPointerException comes from a null currency or a null code.
            return java.util.Currency.getInstance(currency.code).getDisplayName(locale);
        } catch (IllegalArgumentException | NullPointerException e) {
            // A null currency gives an empty name; String.valueOf turns a null code into the text
            // "null".
            return currency == null ? "" : String.valueOf(currency.code);
        }
    }
}

/*
 * Formats an amount as currency in a locale, taking the currency from the ISO code that the option
 * list entry carries.
 */
package com.lorlator.util;

import com.lorlator.appl.o.LocaleOptionList;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/** An amount of money in a currency (chosen by its ISO 4217 code), as the reader's locale writes it. */
public final class AmountFormat {
    private final double amount;
    private final LocaleOptionList currency;

    public AmountFormat(double amount, LocaleOptionList currency) {
        this.amount = amount;
        this.currency = currency;
    }

    public String format(Locale locale) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale == null ? Locale.getDefault() : locale);
        String code = currency == null ? null : currency.getId();
        // With no code, the locale's own currency is used. The fraction digits follow the
        // currency, so JPY gets 0 and EUR gets 2. Math.max guards against the -1 that
        // getDefaultFractionDigits returns for pseudo-currencies.
        if (code != null && !code.isEmpty()) {
            try {
                Currency c = Currency.getInstance(code.trim().toUpperCase(Locale.ROOT));
                format.setCurrency(c);
                format.setMaximumFractionDigits(Math.max(c.getDefaultFractionDigits(), 0));
                format.setMinimumFractionDigits(Math.max(c.getDefaultFractionDigits(), 0));
            } catch (IllegalArgumentException e) {
                NumberFormat plain = NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale);
                plain.setMinimumFractionDigits(2);
                plain.setMaximumFractionDigits(2);
                return plain.format(amount) + " " + code;
            }
        }
        return format.format(amount);
    }
}

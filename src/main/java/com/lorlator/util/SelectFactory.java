package com.lorlator.util;

import org.apache.ecs.html.Option;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/** Options of drop-down lists that every form offers. */
public final class SelectFactory {
    private SelectFactory() {
    }

    /**
     * The countries (ISO 3166 codes) named in the locale, sorted by name, the given one selected; an
     * empty option (labelled by the bundle's "select.none" when it has one) comes first.
     */
    public static List<Option> optionsFor(Locale locale, String selectedCountry, ResourceBundle bundle) {
        // A null locale falls back to the JVM default, so both the country names and their order
        // follow the server's language.
        Locale display = locale == null ? Locale.getDefault() : locale;
        List<String[]> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new String[] {code, new Locale("", code).getDisplayCountry(display)});
        }
        Collator collator = Collator.getInstance(display);
        // Sorted by shown name with a collator for that locale, not by code, so accented names
        // sort where readers of that language expect them.
        countries.sort((a, b) -> collator.compare(a[1], b[1]));
        List<Option> options = new ArrayList<>();
        String none = bundle != null && bundle.containsKey("select.none") ? bundle.getString("select.none") : "";
        // The empty option is selected only when no country is given. A non-empty code that
        // matches no country leaves nothing selected.
        options.add(new Option("").addElement(none).setSelected(selectedCountry == null || selectedCountry.isEmpty()));
        for (String[] country : countries) {
            // Matching ignores case, so "de" selects the option "DE".
            options.add(new Option(country[0]).addElement(country[1]).setSelected(country[0].equalsIgnoreCase(selectedCountry)));
        }
        return options;
    }
}

package com.lorlator.appl.o;

import com.lorlator.model.LabeledItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A locale or currency setting chosen by its id, and the options to choose it from.
 */
public class LocaleOptionList {
    private final String id;

    public LocaleOptionList(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The locale of the id, such as "en_US". */
    public Locale toLocale() {
        if (id == null || id.isEmpty()) {
            return Locale.getDefault();
        }
        // Both "_" and "-" separate, so "en_US" and "en-US" both give en_US; any third part is
        // dropped.
        String[] parts = id.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /** The available locales labelled in the display locale, sorted by label, the selected one first. */
    public static List<LabeledItem> optionsFor(Locale displayLocale, LocaleOptionList selected) {
        List<LabeledItem> options = new ArrayList<>();
        LabeledItem first = null;
        for (Locale locale : Locale.getAvailableLocales()) {
            // Locales without a country, such as plain "en", are left out.
            if (locale.getCountry().isEmpty()) {
                continue;
            }
            LabeledItem item = new LabeledItem();
            item.name = locale.toString();
            item.label = locale.getDisplayName(displayLocale);
            // The selected id must equal Locale.toString() exactly, for example "en_US" rather
            // than "en-US".
            if (selected != null && item.name.equals(selected.getId())) {
                first = item;
            } else {
                options.add(item);
            }
        }
        final Collator collator = Collator.getInstance(displayLocale);
        // The collator sorts labels by the rules of the display locale rather than by character
        // codes.
        Collections.sort(options, (a, b) -> collator.compare(a.label, b.label));
        if (first != null) {
            options.add(0, first);
        }
        return options;
    }
}

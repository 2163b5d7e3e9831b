package com.lorlator.custom.selfreg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.ecs.html.Option;

/**
 * Options of the self registration page. The states offered are the codes listed (comma
 * separated) under the message key selfreg.states, each labelled by the key selfreg.state.CODE
 * when the bundle has one.
 */
public final class PageOptions {
    private PageOptions() {
    }

    public static List<Option> getStateOptions(Locale locale, String selected, ResourceBundle messages) {
        List<Option> options = new ArrayList<>();
        // An empty first option means nothing is preselected unless a code matches.
        options.add(new Option(""));
        // A missing key gives only the empty option. Blank entries, as in "A,,B", are skipped.
        for (String code : text(messages, "selfreg.states", "").split(",")) {
            String state = code.trim();
            if (state.isEmpty()) {
                continue;
            }
            Option option = new Option(state);
            // When the bundle has no label key, the code itself is shown.
            option.addElement(text(messages, "selfreg.state." + state, state));
            // Case is ignored, so "ny" selects "NY". A null selection matches nothing.
            option.setSelected(state.equalsIgnoreCase(selected));
            options.add(option);
        }
        return options;
    }

    private static String text(ResourceBundle messages, String key, String fallback) {
        try {
            // A null bundle gives the fallback for every key.
            return messages == null ? fallback : messages.getString(key);
        } catch (MissingResourceException e) {
            return fallback;
        }
    }
}

package com.lorlator.view;

import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.net.NameValuePair;

import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** Controls shared by the editor pages. */
public class ViewKit {

    /**
     * A select of the languages (by tag, named in the bundle's language) followed by the further choices
     * (name shown, value sent), with the selected value chosen; an empty first choice when emptyChoice.
     */
    public static Select languageSelect(ResourceBundle bundle, Collection<SystemLanguage> languages,
            Collection<NameValuePair> choices, String name, String selected, boolean emptyChoice) {
        // Language names are shown in the bundle's locale, or in the JVM default locale without a
        // bundle.
        final Locale displayLocale = bundle == null ? Locale.getDefault() : bundle.getLocale();
        final Select select = new Select(name);
        select.setID(name);
        if (emptyChoice) {
            // The empty choice is selected when the selected value is null or empty.
            select.addElement(new Option("").addElement("").setSelected(selected == null || selected.isEmpty()));
        }
        if (languages != null) {
            for (final SystemLanguage language : languages) {
                final String tag = language.getTag();
                // The tag is the value sent, and its display name is the text shown. For example,
                // "de" shown in English reads "German". Matching uses equals, so it is
                // case-sensitive.
                select.addElement(new Option(tag).addElement(Locale.forLanguageTag(tag).getDisplayName(displayLocale))
                        .setSelected(tag.equals(selected)));
            }
        }
        if (choices != null) {
            for (final NameValuePair choice : choices) {
                // A choice with a null value is never selected. A language and a choice that both
                // equal the selected value are both marked.
                select.addElement(new Option(choice.value).addElement(choice.name).setSelected(
                        choice.value != null && choice.value.equals(selected)));
            }
        }
        return select;
    }
}

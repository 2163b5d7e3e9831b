package com.lorlator.view.language;

import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.appl.language.SystemLanguage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** Helpers of the language bundles of objects. */
public final class LanguageBundleUtil {

    private LanguageBundleUtil() {
    }

    /**
     * A select of the languages, each shown by its name in the bundle's language and valued by its
     * tag; the tag selected is marked.
     */
    public static Select createLanguageSelect(ResourceBundle bundle, Collection<SystemLanguage> languages,
            String selected) {
        // Without a bundle or a bundle locale, names are shown in the JVM's default locale.
        final Locale display = bundle == null || bundle.getLocale() == null ? Locale.getDefault() : bundle.getLocale();
        final Select select = new Select();
        for (final SystemLanguage language : languages) {
            // Options are valued by tag, and the selected tag must match exactly, case included.
            // Example: "fr" shows as "French" for an English bundle.
            final String tag = language.getTag();
            select.addElement(new Option(tag).setSelected(tag.equals(selected))
                    .addElement(StringEscapeUtils.escapeHtml4(Locale.forLanguageTag(tag).getDisplayName(display))));
        }
        return select;
    }

    /**
     * Same as createLanguageSelect.
     */
    public static Select createSelect(ResourceBundle bundle, Collection<SystemLanguage> languages, String selected) {
        return createLanguageSelect(bundle, languages, selected);
    }

    /** The bundles of the first list whose language is among the languages of the second. */
    public static Collection<LanguageBundle> intersect(List<LanguageBundle> bundles, List<LanguageBundle> others) {
        // Keeps the first list's order and duplicates; each bundle is added at most once however
        // many matches it has, and a null language id never matches.
        final List<LanguageBundle> shared = new ArrayList<>();
        for (final LanguageBundle bundle : bundles) {
            for (final LanguageBundle other : others) {
                if (bundle.getLanguageId() != null && bundle.getLanguageId().equals(other.getLanguageId())) {
                    shared.add(bundle);
                    break;
                }
            }
        }
        return shared;
    }
}

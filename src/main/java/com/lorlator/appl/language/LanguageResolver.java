package com.lorlator.appl.language;

import com.lorlator.appl.user.User;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LocalizedEntity;

import java.util.List;
import java.util.ResourceBundle;

public class LanguageResolver {
    /**
     * A label of the entity: its primary value, followed by the name of its language in the
     * reader's locale.
     */
    public static com.lorlator.util.LabelProvider createLabelProvider(ContextManager context, LocalizedEntity<?> entity) {
        // The tag and value are read each time localize is called, not when the provider is made.
        return new com.lorlator.util.LabelProvider() {
            @Override
            public String localize(java.util.Locale locale) {
                String tag = entity.getLanguageTag();
                // Without a tag the label is the primary value alone. For example, tag "de_DE"
                // read in an English locale gives "value (German (Germany))".
                String language = tag == null || tag.isEmpty() ? ""
                        : " (" + java.util.Locale.forLanguageTag(tag.replace('_', '-')).getDisplayName(locale) + ")";
                return entity.getPrimaryValue() + language;
            }
        };
    }
    /** The name of the language with this tag, in the language of the bundle, as {@link #getLanguageName}. */
    public static String describe(ContextManager context, ResourceBundle bundle, String languageTag) {
        return getLanguageName(context, bundle, languageTag);
    }

    /** The name of the language with this tag, in the language of the bundle. */
    public static String getLanguageName(ContextManager context, ResourceBundle bundle, String languageTag) {
        if (languageTag == null || languageTag.isEmpty()) {
            return "";
        }
        // Without a bundle, the JVM default locale names the language.
        java.util.Locale in = bundle == null ? java.util.Locale.getDefault() : bundle.getLocale();
        return java.util.Locale.forLanguageTag(languageTag.replace('_', '-')).getDisplayName(in);
    }
    /**
     * The descriptor in the user's language: the one with his language tag, else one in his language
     * without region, else the first.
     */
    public static Object resolve(com.lorlator.appl.user.User2 user, List descriptors) {
        if (descriptors == null || descriptors.isEmpty()) {
            return null;
        }
        // Without a user, the JVM default locale is used.
        java.util.Locale locale = user == null ? java.util.Locale.getDefault() : user.getLocale();
        Object sameLanguage = null;
        for (Object d : descriptors) {
            // Entries that are not localized, or have no tag, are skipped here, but one can still
            // be returned as the first entry.
            if (!(d instanceof LocalizedEntity)) {
                continue;
            }
            String tag = ((LocalizedEntity<?>) d).getLanguageTag();
            if (tag == null) {
                continue;
            }
            java.util.Locale l = java.util.Locale.forLanguageTag(tag.replace('_', '-'));
            // An exact match returns at once. Only the first same-language entry is kept, so for a
            // user in "en-GB", with "en-US" then "en" listed, "en-US" is picked.
            if (l.equals(locale)) {
                return d;
            }
            if (sameLanguage == null && l.getLanguage().equals(locale.getLanguage())) {
                sameLanguage = d;
            }
        }
        return sameLanguage != null ? sameLanguage : descriptors.get(0);
    }
    /**
     * The name of a language in the language of the bundle: by its number when one is given, else
     * from its name or tag; blank when neither is given.
     */
    public static String resolve(ContextManager context, ResourceBundle bundle, String languageName, String languageId) {
        // A numeric id is looked up by number. Any other id is read as a tag, such as "de" or
        // "de_DE".
        java.util.Locale in = bundle == null ? java.util.Locale.getDefault() : bundle.getLocale();
        if (languageId != null && !languageId.isEmpty()) {
            try {
                return com.lorlator.util.LocaleRegistry.forId(Integer.parseInt(languageId)).getDisplayName(in);
            } catch (NumberFormatException e) {
                return getLanguageName(context, bundle, languageId);
            }
        }
        return getLanguageName(context, bundle, languageName);
    }

    /** The text of the key in the bundle, or the key itself when the bundle lacks it. */
    public static String resolveLabel(ContextManager context, ResourceBundle bundle, String key) {
        // A null bundle or key gives back the key, which may itself be null.
        if (bundle != null && key != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return key;
    }
    /** The text in the bundle's language, as {@link #resolveLabel}. */
    public static String translate(ContextManager context, ResourceBundle bundle, String key) {
        return resolveLabel(context, bundle, key);
    }
}

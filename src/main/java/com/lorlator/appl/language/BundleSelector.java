package com.lorlator.appl.language;

import com.lorlator.appl.user.profile.UserProfile;
import com.lorlator.dao.localized.LearningObjectDescriptor;

import java.util.List;
import java.util.Locale;

/** Picks the language version of a module to show to a user: the one in the user's language, else the main one. */
public class BundleSelector {
    public static LearningObjectDescriptor select(UserProfile user, List<LearningObjectDescriptor> bundles) {
        if (bundles == null || bundles.isEmpty()) {
            return null;
        }
        // Without a user, the JVM default locale decides.
        Locale locale = user == null ? Locale.getDefault() : user.getLocale();
        for (LearningObjectDescriptor bundle : bundles) {
            String tag = bundle.getLanguageTag();
            // Underscores become hyphens for forLanguageTag. Only the language part is compared:
            // "en_GB" matches a user in en-US.
            if (tag != null && Locale.forLanguageTag(tag.replace('_', '-')).getLanguage().equals(locale.getLanguage())) {
                return bundle;
            }
        }
        // No language match gives the first bundle of the list, whatever its language.
        return bundles.get(0);
    }
}

package com.lorlator.appl.language;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableTable;
import com.lorlator.appl.Course;
import com.lorlator.appl.assessment.ArticleRecord;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.dao.localized.LocalizedBundle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Locale;
import com.lorlator.dao.localized.TestDescriptor;
import com.lorlator.util.Pair;

/** Picks the language version of an object that suits a user best. */
public class LanguageResolver2 {
    /** The user's languages, best first: the full tag of the user's locale, then its language alone. */
    public static ImmutableList<String> getLanguages(User2 user) {
        Locale locale = user == null ? Locale.getDefault() : user.getLocale();
        ImmutableList.Builder<String> languages = ImmutableList.builder();
        String tag = locale.toLanguageTag();
        languages.add(tag);
        // The language alone is added only when it differs from the full tag. For example, "de-CH"
        // gives ["de-CH", "de"], and "de" gives ["de"].
        if (!locale.getLanguage().isEmpty() && !locale.getLanguage().equals(tag)) {
            languages.add(locale.getLanguage());
        }
        return languages.build();
    }

    /**
     * This matches the whole tag, or its language followed by a region, ignoring case. For
     * example, "en_US" matches "en-US" and "en", but "eng" does not match "en". A null tag never
     * matches.
     */
    private static boolean matches(String tag, String language) {
        if (tag == null) return false;
        String normal = tag.replace('_', '-');
        return normal.equalsIgnoreCase(language) || normal.toLowerCase(Locale.ROOT).startsWith(language.toLowerCase(Locale.ROOT) + "-");
    }

    /**
     * The descriptor of the exam for the bundle id, else for the language the user's record names
     * (languageOption, a language tag or null), else its primary descriptor; with its language tag.
     */
    public static Pair<String, TestDescriptor> resolve(String bundleId, boolean primaryOnly, String accountId,
            String attemptId, Assessment exam, Object languageOption, Object h, Object k, Connection connection,
            ContextManager context, Object p) {
        if (exam == null) {
            return null;
        }
        TestDescriptor descriptor = null;
        // primaryOnly skips both lookups and goes straight to the primary descriptor.
        if (!primaryOnly && bundleId != null && !bundleId.isEmpty()) {
            descriptor = exam.getBundle(bundleId);
        }
        // A languageOption that is not a String is ignored.
        if (descriptor == null && !primaryOnly && languageOption instanceof String) {
            descriptor = exam.getBundle((String) languageOption);
        }
        if (descriptor == null) {
            descriptor = exam.getPrimaryBundle();
        }
        // Null only when the exam has no primary descriptor either.
        return descriptor == null ? null : Pair.of(descriptor.getLanguageTag(), descriptor);
    }

    /** The bundle of the object in the first allowed language it has, else its main bundle, else any. */
    public static Optional<LanguageBundle> resolve(String id, ImmutableList<String> allowedLanguages,
            ImmutableTable<String, String, LanguageBundle> bundles) {
        // Languages are tried in list order, so an earlier allowed language wins over a later one.
        for (String language : allowedLanguages) {
            LanguageBundle bundle = bundles.get(id, language);
            if (bundle != null) {
                return Optional.of(bundle);
            }
        }
        LanguageBundle any = null;
        // Rows of an ImmutableTable keep insertion order, so when none is main, the first bundle
        // put in for the object is returned.
        for (LanguageBundle bundle : bundles.row(id).values()) {
            if (bundle.isMain()) {
                return Optional.of(bundle);
            }
            if (any == null) any = bundle;
        }
        return Optional.fromNullable(any);
    }

    /**
     * The descriptor of the entry's course in the language the entry was taken in, else in the first of its
     * user's languages the course has, else the course's primary one.
     */
    public static LearningObjectDescriptor resolve(Connection connection, com.lorlator.appl.cache.CourseCatalog catalog,
            com.lorlator.appl.transcript.TranscriptEntry2 entry) {
        Course course = catalog.get(connection, entry.getCourseId());
        // The language the entry was taken in wins over the user's current languages.
        if (entry.getLanguageKey() != null) {
            for (LearningObjectDescriptor descriptor : course.getLanguageBundles()) {
                if (matches(descriptor.getLanguageTag(), entry.getLanguageKey())) {
                    return descriptor;
                }
            }
        }
        // The user is looked up only when the entry has no language or no descriptor matches it.
        return resolveDescriptor(User2.findByUid((ContextManager) null, connection, entry.getUserId()), course);
    }

    public static LearningObjectDescriptor resolveDescriptor(User2 user, Course course) {
        // Languages form the outer loop, so a descriptor in the user's full tag beats one listed
        // earlier that matches only the language.
        for (String language : getLanguages(user)) {
            for (LearningObjectDescriptor descriptor : course.getLanguageBundles()) {
                if (matches(descriptor.getLanguageTag(), language)) {
                    return descriptor;
                }
            }
        }
        return course.getPrimaryBundle();
    }

    /** The texts of the job profile in the first of the user's languages it has, else its primary ones. */
    public static LocalizedBundle resolveForProfile(User2 user, com.lorlator.domain.model.ProgressInfo profile) {
        for (String language : getLanguages(user)) {
            for (LocalizedBundle bundle : profile.getBundles().values()) {
                if (matches(bundle.getLanguage(), language)) {
                    return bundle;
                }
            }
        }
        return profile.getPrimaryBundle();
    }

    public static LocalizedBundle resolveBundle(User2 user, ArrayList<LocalizedBundle> bundles) {
        for (String language : getLanguages(user)) {
            for (LocalizedBundle bundle : bundles) {
                if (matches(bundle.getLanguage(), language)) {
                    return bundle;
                }
            }
        }
        // Null for an empty list. Otherwise the first bundle is returned when no language matches.
        return bundles.isEmpty() ? null : bundles.get(0);
    }
}

/*
 * Replaces each transcript item's title with the bundle title in the user's preferred language. It
 * gathers the items' learning object ids and loads all their bundles in one query through
 * LanguageBundleLoader. For each item it then picks the first bundle matching the user's
 * languages, tried in order.
 */
package com.lorlator.appl.language;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.lorlator.appl.transcript.TranscriptItem;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LocalizedBundle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

/** Puts the titles of transcript items into the user's language, where the learning object has a bundle in it. */
public class TranscriptLocalizer {
    private final Connection connection;

    public TranscriptLocalizer(Connection connection, ContextManager context, ResourceBundle bundle) {
        this.connection = connection;
    }

    public void localize(User2 user, List<TranscriptItem> items) {
        // The linked set drops repeated ids and skips items without a learning id, so each id
        // appears once in the IN list.
        Set<String> ids = new LinkedHashSet<>();
        for (TranscriptItem item : items) {
            if (item.getLearningId() != null) {
                ids.add(item.getLearningId());
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        Multimap<String, LocalizedBundle> bundles = LanguageBundleLoader.load(connection, ids);
        ImmutableList<String> languages = LanguageResolver2.getLanguages(user);
        for (TranscriptItem item : items) {
            List<LocalizedBundle> candidates = new ArrayList<>(bundles.get(item.getLearningId()));
            if (candidates.isEmpty()) {
                continue;
            }
            LocalizedBundle best = null;
            // Languages are tried best first, and best is set only once, so the full tag wins over
            // the bare language. For languages [en-US, en], a bundle "en_US" beats one in "en".
            // Matching ignores case but is otherwise exact, so "en-GB" does not match "en".
            for (String language : languages) {
                for (LocalizedBundle bundle : candidates) {
                    if (best == null && bundle.getLanguage() != null
                            && bundle.getLanguage().replace('_', '-').equalsIgnoreCase(language)) {
                        best = bundle;
                    }
                }
            }
            // Items with no matching bundle, or whose matching bundle has no title, keep their
            // current title.
            if (best != null && best.getTitle() != null) {
                item.setTitle(best.getTitle());
            }
        }
    }
}

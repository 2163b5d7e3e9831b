package com.lorlator.appl.language;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.lorlator.util.Pair;

/** Keeps the (object id, bundle id) pairs whose bundle is not among the bundles already loaded. */
public class LoadedBundleFilter implements Predicate<Pair<String, String>> {
    private final ImmutableMap<String, LanguageBundle> loaded;

    public LoadedBundleFilter(LanguageBundleManager manager, ImmutableMap<String, LanguageBundle> loaded) {
        this.loaded = loaded;
    }

    @Override
    public boolean apply(Pair<String, String> pair) {
        // Only the bundle id (second) is checked. The object id plays no part.
        return !loaded.containsKey(pair.second);
    }
}

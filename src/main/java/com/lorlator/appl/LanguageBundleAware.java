package com.lorlator.appl;

import com.google.common.collect.ImmutableList;

/**
 * An object kept in several languages: one language bundle of type T per language, one of them the
 * primary bundle.
 */
public interface LanguageBundleAware<T> {

    /**
     * Immutable, so the bundles can only be changed through setLanguageBundle.
     */
    ImmutableList<T> getLanguageBundles();

    T getPrimaryBundle();

    /** Sets the bundle of the language key. */
    void setLanguageBundle(String key, T bundle);
}

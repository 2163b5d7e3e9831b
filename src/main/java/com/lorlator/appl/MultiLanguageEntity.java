package com.lorlator.appl;

/**
 * An entity whose texts are kept in language bundles of type T.
 */
public interface MultiLanguageEntity<T> extends LanguageBundleAware<T> {
}

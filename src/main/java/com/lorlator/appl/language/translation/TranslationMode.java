package com.lorlator.appl.language.translation;

/** What a translation file holds for each text: the source only, or the source and the current target. */
public enum TranslationMode {
    SOURCE_ONLY,
    SOURCE_AND_TARGET;

    /** Language bundles are sent with their current translation; other texts as source only. */
    public static TranslationMode forKind(Translation.Kind kind) {
        // Any other kind, and a null kind, gets SOURCE_ONLY, because the comparison is by
        // identity.
        return kind == Translation.Kind.LANGUAGE_BUNDLE ? SOURCE_AND_TARGET : SOURCE_ONLY;
    }

    public boolean includesTarget() {
        // EntryConverter writes a target only when this holds and the text has a non-null target.
        return this == SOURCE_AND_TARGET;
    }
}

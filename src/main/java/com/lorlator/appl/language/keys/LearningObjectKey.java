package com.lorlator.appl.language.keys;

import java.util.Locale;

/**
 * The keys of the texts of a learning object in locale maps: a single text under its key, numbered or named texts
 * under the prefix, an underscore and their number or name.
 */
public enum LearningObjectKey {
    AUDIENCES, DESCRIPTION, DURATION_COMMENTS, OBJECTIVE, SESSION_DESCRIPTION, SESSION_TITLE, SUPPORT_CONTACT, TITLE;

    /**
     * Locale.ROOT keeps the lowercasing independent of the default locale. For example,
     * SESSION_TITLE gives "session_title" and the index prefix "session_title_".
     */
    private final String key = name().toLowerCase(Locale.ROOT);

    /** The start of the keys of the numbered or named texts, up to their number or name. */
    public String getIndexPrefix() {
        return getPrefix() + '_';
    }

    public String getKey() {
        return key;
    }

    /** The prefix of the keys of the numbered or named texts, without the separating underscore. */
    public String getPrefix() {
        return key;
    }
}

package com.lorlator.appl.language;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The language bundles of the system, and conversions between language tags and languages. */
public class LanguageBundles {
    /**
     * This table is used by every class of the package. The name is joined into the SQL text, not
     * bound.
     */
    static final String TABLE = "language_bundle";

    private final Connection connection;

    public LanguageBundles(Connection connection) {
        this.connection = connection;
    }

    /**
     * Underscore forms such as "en_US" are turned into the hyphen form that Locale.forLanguageTag
     * reads. A null tag throws.
     */
    public static SystemLanguage fromTag(String tag) {
        return SystemLanguage.forLocale(Locale.forLanguageTag(tag.replace('_', '-')));
    }

    public static SystemLanguage toSystemLanguage(String tag) {
        return fromTag(tag);
    }

    /** A bundle standing for the language with this tag. */
    public static LanguageBundle fromString(String tag) {
        // Only the language is set. The bundle id and object id stay null, and the bundle is not
        // main.
        return new LanguageBundle(null, null, tag, false);
    }

    public static LanguageBundle forLocale(Locale locale) {
        return fromString(locale.toLanguageTag());
    }

    /** A bundle standing for the language of the locale given as text (such as "en_US" or "en-US"). */
    public static LanguageBundle forLocale(String locale) {
        // A null text is read as the empty tag, which gives the root locale, whose tag is "und".
        return forLocale(Locale.forLanguageTag(locale == null ? "" : locale.replace('_', '-')));
    }

    /** The bundles the pool permits, optionally only the main ones. */
    public List<LanguageBundle> getBundles(PermittedObjectPool pool, boolean mainOnly) {
        // The main flag is bound only when filtering, so parameter 1 exists only then.
        String sql = "SELECT bundle_id, object_id, language_id, is_main FROM " + TABLE + (mainOnly ? " WHERE is_main = ?" : "");
        List<LanguageBundle> out = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            if (mainOnly) {
                ps.setBoolean(1, true);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String bundleId = rs.getString(1);
                    // A null pool lets every bundle through. Otherwise each row is checked one by
                    // one after it is read.
                    if (pool == null || pool.isPermitted(ObjectType.LANGUAGE_BUNDLE, bundleId)) {
                        out.add(new LanguageBundle(bundleId, rs.getString(2), rs.getString(3), rs.getBoolean(4)));
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}

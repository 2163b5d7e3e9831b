package com.lorlator.appl.field;

import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The translations of field labels into the language of the current user, by label text.
 */
public class FieldTranslations {

    /** The translated text of each label that has one in the current user's language (table text_translation). */
    public static Map<String, String> load(Connection connection, ContextManager context) {
        Locale locale = context.getLanguage();
        // Keyed by source text, so identical labels share one translation; labels with no
        // translation are absent.
        Map<String, String> result = new HashMap<>();
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT source_text, translated_text, language_tag FROM text_translation WHERE language_tag IN (?, ?)")) {
            // Both the full tag and the bare language are asked for, e.g. "de-CH" and "de", so a
            // language-only translation also serves regional users.
            ps.setString(1, locale.toLanguageTag());
            ps.setString(2, locale.getLanguage());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // the full language tag wins over the bare language
                    if (!result.containsKey(rs.getString(1)) || locale.toLanguageTag().equals(rs.getString(3))) {
                        result.put(rs.getString(1), rs.getString(2));
                    }
                }
            }
        } catch (SQLException e) {
            // The checked exception is rethrown unchecked, so no partial map is returned.
            throw new IllegalStateException(e);
        }
        return result;
    }
}

package com.lorlator.appl.text;

import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * A text in the language of the application (the default locale): the translation stored for it
 * in text_translation (by the text and language tag), else the text itself.
 */
public class TextResource {
    private final String text;

    private TextResource(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * A null or empty text is returned unchanged without touching the database. SQL failures
     * surface as IllegalStateException.
     */
    public static TextResource load(ContextManager context, Connection connection, String text, UserContext user) {
        if (text == null || text.isEmpty()) {
            return new TextResource(text);
        }
        // Uses the JVM default locale, not the locale of the user passed in.
        Locale locale = Locale.getDefault();
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT translated_text FROM text_translation WHERE source_text = ? AND language_tag IN (?, ?)"
                        + " ORDER BY LENGTH(language_tag) DESC")) {
            ps.setString(1, text);
            ps.setString(2, locale.toLanguageTag());
            ps.setString(3, locale.getLanguage());
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is used; with no translation the source text itself is
                // returned.
                return new TextResource(rs.next() ? rs.getString(1) : text);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}

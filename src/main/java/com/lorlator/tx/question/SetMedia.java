/*
 * Replaces the stored media of one question in one language. It deletes any row for that question
 * and language, then inserts the new values.
 */
package com.lorlator.tx.question;

import com.lorlator.appl.questionpool.Media;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stores the media block of the answer of a question in a language, replacing the one stored before.
 */
public final class SetMedia {

    private SetMedia() {
    }

    public static void save(String questionId, int questionType, Media media, Connection connection, String language) {
        // The delete runs first so that saving again does not add a second row for the same
        // question and language.
        try (PreparedStatement delete = connection.prepareStatement(
                "DELETE FROM question_media WHERE question_id = ? AND language = ?")) {
            delete.setString(1, questionId);
            delete.setString(2, language);
            delete.executeUpdate();
        } catch (SQLException e) {
            // SQL failures become an unchecked IllegalStateException. Whether the delete stays
            // applied after a failed insert depends on the commit mode of the given connection.
            throw new IllegalStateException(e);
        }
        try (PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO question_media (question_id, language, question_type, title, url, caption, alt_text)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)")) {
            insert.setString(1, questionId);
            insert.setString(2, language);
            insert.setInt(3, questionType);
            // Media must not be null, and its getters are read only after the delete has run.
            insert.setString(4, media.getTitle());
            insert.setString(5, media.getUrl());
            // Null stays SQL NULL here, because String.valueOf would turn a null object into the
            // text "null".
            insert.setString(6, media.getCaption() == null ? null : String.valueOf(media.getCaption()));
            insert.setString(7, media.getAltText());
            insert.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}

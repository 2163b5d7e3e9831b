/*
 * Holds the text answer a candidate gave in one zone of one page of a session, stored in
 * candidate_response. find loads one answer by session, page and zone. save replaces the stored
 * row for that key with this text and the given question path.
 */
package com.lorlator.appl.assessment.response;

import com.lorlator.appl.AppException;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.core.ServiceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The response given in one zone of one page of an assessment session.
 */
public class ResponseEntry {

    /**
     * May be null when the stored column is null or the instance was built with null.
     */
    private final String text;

    public ResponseEntry(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The response of the session at the page and zone, or null. */
    public static ResponseEntry find(Connection connection, String sessionId, int page, int zone) {
        // Looks up by session, page and zone and reads only the first row if several match.
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT response_text FROM candidate_response WHERE session_id = ? AND page_number = ? AND zone_number = ?")) {
            ps.setString(1, sessionId);
            ps.setInt(2, page);
            ps.setInt(3, zone);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new ResponseEntry(rs.getString(1)) : null;
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    /** Stores this response for the session at the page and zone, replacing an earlier one. */
    public void save(Connection connection, String sessionId, int page, int zone, String questionPath,
            ServiceLocator locator, ESignatureContext signature) {
        try (PreparedStatement delete = connection.prepareStatement(
                "DELETE FROM candidate_response WHERE session_id = ? AND page_number = ? AND zone_number = ?");
                PreparedStatement insert = connection.prepareStatement("INSERT INTO candidate_response"
                        + " (session_id, page_number, zone_number, question_path, response_text) VALUES (?, ?, ?, ?, ?)")) {
            // Deleting the old row before inserting keeps at most one answer per session, page and
            // zone through this method. The two statements commit together only if the caller's
            // connection is not auto-committing.
            delete.setString(1, sessionId);
            delete.setInt(2, page);
            delete.setInt(3, zone);
            delete.executeUpdate();
            insert.setString(1, sessionId);
            insert.setInt(2, page);
            insert.setInt(3, zone);
            insert.setString(4, questionPath);
            insert.setString(5, text);
            // The question path is written here but not read back by find.
            insert.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}

/*
 * Holds one stored form answer, its user, form, page, position and value, and loads all answers of
 * a user from form_response.
 */
package com.lorlator.appl.assessment.response;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One answer of a user on a form: page, position and value.
 */
public class ResponseRecord {

    /**
     * All five fields are final and set once by the constructor.
     */
    private final String userId;
    private final String formId;
    private final int pageNumber;
    private final int position;
    private final String value;

    public ResponseRecord(String userId, String formId, int pageNumber, int position, String value) {
        this.userId = userId;
        this.formId = formId;
        this.pageNumber = pageNumber;
        this.position = position;
        this.value = value;
    }

    public String getUserId() {
        return userId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPosition() {
        return position;
    }

    public String getValue() {
        return value;
    }

    /** The answers of the user. */
    public static List<ResponseRecord> findByUser(Connection connection, String userId) {
        // Returns an empty list when the user has no answers.
        List<ResponseRecord> result = new ArrayList<>();
        // Sorting by form, then page, then position keeps each form's answers together in the
        // order they appear.
        try (PreparedStatement ps = connection.prepareStatement("SELECT user_id, form_id, page_number, position, response_value"
                + " FROM form_response WHERE user_id = ? ORDER BY form_id, page_number, position")) {
            ps.setString(1, userId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Column order here must match the constructor: user, form, page, position,
                    // value.
                    result.add(new ResponseRecord(rs.getString(1), rs.getString(2), rs.getInt(3), rs.getInt(4), rs.getString(5)));
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }
}

package com.lorlator.appl.questionpool.types;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A kind of question field, by the numeric code stored with the question.
 */
public abstract class FieldType {

    private final int code;

    protected FieldType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The text of the question of this field kind in the given pool, or "" when there is none. */
    public String getQuestionText(Connection connection, String poolCode) {
        // Matches on the pool code and this kind's code. Only the first row is read when several
        // questions match.
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT question_text FROM question WHERE pool_code = ? AND question_type = ?")) {
            ps.setString(1, poolCode);
            ps.setInt(2, code);
            try (ResultSet rs = ps.executeQuery()) {
                // A row whose text is null is treated like no row.
                return rs.next() && rs.getString(1) != null ? rs.getString(1) : "";
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    /** The label of an answer value of this field kind: the text of the matching option, else the value. */
    public String describe(Connection connection, String value) {
        // Matches the option by value and by this kind's code across all questions; the first row
        // wins.
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT option_text FROM question_option WHERE option_value = ? AND question_type = ?")) {
            ps.setString(1, value);
            ps.setInt(2, code);
            try (ResultSet rs = ps.executeQuery()) {
                // For example, "B" with no matching option is returned as "B".
                return rs.next() && rs.getString(1) != null ? rs.getString(1) : value;
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}

package com.lorlator.appl.assessment;

import com.lorlator.appl.AppException;
import com.lorlator.appl.Course;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The result of one page of an assessment session: the responses given on it.
 */
public class ResultItem {

    private String pageKey;
    private String title;
    /**
     * This starts as an empty array, so callers never see null.
     */
    private QuestionResponse[] responses = new QuestionResponse[0];
    private boolean completed;

    public ResultItem() {
    }

    /** A page of results not answered yet. */
    public ResultItem(String pageKey, String title) {
        this.pageKey = pageKey;
        this.title = title;
    }

    public String getPageKey() {
        return pageKey;
    }

    public QuestionResponse[] getResponses() {
        return responses;
    }

    public boolean isCompleted() {
        return completed;
    }

    /** The page's title, else the title of the module the assessment belongs to. */
    public String getTitle(Course course) {
        // A null or empty title falls back to the course title. With no course, the result is "".
        if (title != null && !title.isEmpty()) {
            return title;
        }
        return course == null ? "" : course.getTitle();
    }

    /** Records the page of the session as completed (submitted or not). */
    public void markCompleted(Connection connection, String sessionId, int pageNumber, ContextManager context,
            ESignatureContext signature, boolean submitted) {
        try (PreparedStatement ps = connection.prepareStatement(
                "UPDATE candidate_page SET completed = ?, submitted = ? WHERE session_id = ? AND page_number = ?")) {
            ps.setBoolean(1, true);
            ps.setBoolean(2, submitted);
            ps.setString(3, sessionId);
            ps.setInt(4, pageNumber);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
        // The flag is set only after the update succeeds, so an SQL failure leaves it false.
        completed = true;
    }
}

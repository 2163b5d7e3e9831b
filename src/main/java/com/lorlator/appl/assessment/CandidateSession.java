package com.lorlator.appl.assessment;

import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.AppException;
import com.lorlator.appl.Course;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A learner's session at an assessment: the pages answered and their results.
 */
public class CandidateSession {

    private BaseSection currentSection;
    /**
     * This starts as an empty form, so getForm never returns null, even before create sets the
     * pages.
     */
    private Form form = new Form(new ArrayList<>());
    private List<ResultItem> results = new ArrayList<>();
    private String guid;
    private float maxScore;
    private Assessment test;
    private String sessionId;
    private boolean resultPending = false;
    private boolean recordedTimes = false;
    private List<ResultItem> questions = new ArrayList<>();
    private Course course;
    private Object outcome;
    private String ownerId;

    /** A stored session: its guid, session id, owner and maximum score. */
    public CandidateSession(String guid, String sessionId, String ownerId, float maxScore) {
        this.guid = guid;
        this.sessionId = sessionId;
        this.ownerId = ownerId;
        this.maxScore = maxScore;
    }


    public BaseSection getCurrentSection() {
        return currentSection;
    }

    public Form getForm() {
        return form;
    }

    /** The form a session is taken on: the pages of its question pool. */
    public static final class Form {
        private final List<com.lorlator.appl.ar.result.FormPage> pages;

        public Form(List<com.lorlator.appl.ar.result.FormPage> pages) {
            this.pages = pages;
        }

        public List<com.lorlator.appl.ar.result.FormPage> getPages() {
            return pages;
        }
    }

    public List<ResultItem> getResults() {
        return results;
    }

    public String getGuid() {
        return guid;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public Assessment getTest() {
        return test;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isResultPending() {
        return resultPending;
    }

    public boolean hasRecordedTimes() {
        return recordedTimes;
    }

    public List<ResultItem> getQuestions() {
        return questions;
    }

    public Course getCourse() {
        return course;
    }

    public Object getOutcome() {
        return outcome;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /** The score as shown to the learner: a whole percentage, or points with one decimal. */
    public static String formatScore(float score, boolean percentage, float passingScore) {
        // The percentage form rounds to a whole number and the points form keeps one decimal: 87.6
        // gives "88%" or "87.6". The default locale picks the decimal separator.
        return percentage ? String.format("%.0f%%", score) : String.format("%.1f", score);
    }

    /**
     * Starts a new session of the user at the pages of the question pool for the transcript entry: a page of
     * results for each page of the pool. The session's time zone and language are those the user takes it in.
     *
     * @throws NoQuestionsException when the pool has no pages
     */
    public static CandidateSession create(Connection connection, String poolId, boolean preview, String transcriptId,
            String attemptKey, com.lorlator.appl.user.User2 user, java.util.TimeZone timeZone, String language,
            boolean proctored, ESignatureContext signature) throws AssessmentException {
        List<com.lorlator.appl.ar.result.FormPage> pages =
                com.lorlator.dao.appl.forms.pages.FormPageDao.loadAll(connection, poolId);
        // This check runs before anything is written, so an empty pool leaves no session row.
        if (pages.isEmpty()) {
            throw new NoQuestionsException();
        }
        // Each call gets a fresh random guid, which keys the page rows. The session id column
        // holds attemptKey, and the maximum score starts at 0.
        CandidateSession session =
                new CandidateSession(java.util.UUID.randomUUID().toString(), attemptKey, user.getId(), 0);
        session.form = new Form(pages);
        // Both inserts use the caller's connection and are not committed here. If a page insert
        // fails, whether the session row stays depends on the caller's transaction.
        try (PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO candidate_session (guid, session_id, owner_id, max_score) VALUES (?, ?, ?, ?)");
                PreparedStatement page = connection.prepareStatement(
                        "INSERT INTO candidate_page (session_id, page_number, completed, submitted) VALUES (?, ?, ?, ?)")) {
            insert.setString(1, session.guid);
            insert.setString(2, attemptKey);
            insert.setString(3, user.getId());
            insert.setFloat(4, 0);
            insert.executeUpdate();
            // There is one page row and one ResultItem per pool page, in the order loadAll returns
            // them. Both start neither completed nor submitted.
            for (com.lorlator.appl.ar.result.FormPage formPage : pages) {
                page.setString(1, session.guid);
                page.setInt(2, formPage.getPageNumber());
                page.setBoolean(3, false);
                page.setBoolean(4, false);
                page.executeUpdate();
                session.results.add(new ResultItem(formPage.getKey(), formPage.getTitle()));
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return session;
    }

    /**
     * Submits the session: each of its pages is submitted and the attempt's result is final (recorded for the
     * user).
     */
    public void submit(Connection connection, com.lorlator.core.ContextManager context, ESignatureContext signature,
            java.util.ResourceBundle bundle, com.lorlator.util.CalendarFactory calendars,
            com.lorlator.appl.user.User2 user, String userId, int timeoutSeconds, SubmissionOptions options,
            com.lorlator.appl.transcript.LoadSource source) {
        // One update marks every page of the session completed and submitted, whatever its earlier
        // state.
        try (PreparedStatement ps = connection.prepareStatement(
                "UPDATE candidate_page SET completed = ?, submitted = ? WHERE session_id = ?")) {
            ps.setQueryTimeout(timeoutSeconds);
            ps.setBoolean(1, true);
            ps.setBoolean(2, true);
            ps.setString(3, guid);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
        // This runs only after the page update succeeded, and the guid serves as the attempt id.
        // saveResult sets the finish time only once, so a second submit keeps the first time.
        com.lorlator.appl.assessment.attempt.Attempt.saveResult(connection, guid,
                com.lorlator.security.ResultFactory.create(context, userId));
    }

    /** Marks the page of the session as completed. */
    public void completePage(int pageNumber, Connection connection, ESignatureContext signature) {
        // Only the completed flag changes here: submitted stays as stored, and no ResultItem in
        // memory is updated.
        try (PreparedStatement ps = connection.prepareStatement(
                "UPDATE candidate_page SET completed = ? WHERE session_id = ? AND page_number = ?")) {
            ps.setBoolean(1, true);
            ps.setString(2, guid);
            ps.setInt(3, pageNumber);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}

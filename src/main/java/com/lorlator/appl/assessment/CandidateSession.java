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
  private Object form;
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

  public Object getForm() {
    return form;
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
    return percentage ? String.format("%.0f%%", score) : String.format("%.1f", score);
  }

  /** Marks the page of the session as completed. */
  public void completePage(int pageNumber, Connection connection, ESignatureContext signature) {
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

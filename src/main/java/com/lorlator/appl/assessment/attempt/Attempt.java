package com.lorlator.appl.assessment.attempt;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One attempt of a user at an assessment, with its score.
 */
public class Attempt {

  private static final String COLUMNS =
      "attempt_id, assessment_id, assessment_account_id, course_code, attempt_number, score, max_score, status_code, finished";

  private Connection connection;
  private String attemptId;
  private String assessmentId;
  private String assessmentAccountId;
  private String courseCode;
  private int attemptNumber;
  private Double score;
  private Double maxScore;
  private String statusCode;
  private Timestamp finished;

  public Attempt(Connection connection) {
    this.connection = connection;
  }

  private Attempt() {
  }

  public String getAttemptId() {
    return attemptId;
  }

  public String getAssessmentAccountId() {
    return assessmentAccountId;
  }

  public int getAttemptNumber() {
    return attemptNumber;
  }

  public Double getScore() {
    return score;
  }

  public Double getMaxScore() {
    return maxScore;
  }

  public String getStatusCode() {
    return statusCode;
  }

  /** The attempt with the highest score of the account at the assessment; attemptId, when given, picks that one. */
  public Attempt findBest(String assessmentId, String accountId, String attemptId) {
    if (attemptId != null && !attemptId.isEmpty()) {
      return find(connection, attemptId);
    }
    Attempt best = null;
    for (Attempt a : query(connection, "assessment_id = ? AND assessment_account_id = ?", assessmentId, accountId)) {
      if (best == null || (a.score != null && (best.score == null || a.score > best.score))) {
        best = a;
      }
    }
    return best;
  }

  public static List<Attempt> findByCourse(Connection connection, String courseCode) {
    return query(connection, "course_code = ?", courseCode);
  }

  /** The attempts of the user's account, by course code. */
  public static java.util.Map<String, List<Attempt>> loadByUser(Connection connection, String userId) {
    java.util.Map<String, List<Attempt>> result = new java.util.HashMap<>();
    for (Attempt a : query(connection, "assessment_account_id = ?", userId)) {
      result.computeIfAbsent(a.courseCode, k -> new ArrayList<>()).add(a);
    }
    return result;
  }

  public static Attempt load(Connection connection, String attemptId) {
    return find(connection, attemptId);
  }

  public static Attempt find(Connection connection, String attemptId) {
    List<Attempt> found = query(connection, "attempt_id = ?", attemptId);
    return found.isEmpty() ? null : found.get(0);
  }

  /** The finished attempts of the list. */
  public static Collection<Attempt> getAttempts(List<Attempt> attempts) {
    List<Attempt> result = new ArrayList<>();
    for (Attempt a : attempts) {
      if (a.finished != null) {
        result.add(a);
      }
    }
    return result;
  }

  /** The attempt with the highest attempt number, or null for an empty list. */
  public static Attempt getLatest(List<Attempt> attempts) {
    Attempt latest = null;
    for (Attempt a : attempts) {
      if (latest == null || a.attemptNumber > latest.attemptNumber) {
        latest = a;
      }
    }
    return latest;
  }

  private static List<Attempt> query(Connection connection, String where, Object... params) {
    List<Attempt> result = new ArrayList<>();
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT " + COLUMNS + " FROM assessment_attempt WHERE " + where + " ORDER BY attempt_number")) {
      for (int i = 0; i < params.length; i++) {
        ps.setObject(i + 1, params[i]);
      }
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          Attempt a = new Attempt();
          a.connection = connection;
          a.attemptId = rs.getString(1);
          a.assessmentId = rs.getString(2);
          a.assessmentAccountId = rs.getString(3);
          a.courseCode = rs.getString(4);
          a.attemptNumber = rs.getInt(5);
          a.score = rs.getObject(6) == null ? null : rs.getDouble(6);
          a.maxScore = rs.getObject(7) == null ? null : rs.getDouble(7);
          a.statusCode = rs.getString(8);
          a.finished = rs.getTimestamp(9);
          result.add(a);
        }
      }
    } catch (SQLException e) {
      throw new AppException(e);
    }
    return result;
  }
}

package com.lorlator.appl.catalog;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.util.DateRange;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches sessions and enrolments of sessions in batches.
 */
public class BatchFetcher {
  private final Connection connection;
  private final ContextManager contextManager;

  public BatchFetcher(Connection connection) {
    this(connection, null);
  }

  public BatchFetcher(Connection connection, ContextManager contextManager) {
    this.connection = connection;
    this.contextManager = contextManager;
  }

  /** The enrolments in a session, from the transcript. */
  public List<Enrollment> fetchForSession(String sessionId) {
    List<Enrollment> enrollments = new ArrayList<>();
    try (PreparedStatement ps = connection.prepareStatement("SELECT transcript_key, course_id, course_code,"
        + " session_id, user_id, title FROM transcript WHERE session_id = ?")) {
      ps.setString(1, sessionId);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          Enrollment e = new Enrollment();
          e.key = rs.getString(1);
          e.setCourseId(rs.getString(2));
          e.setCourseCode(rs.getString(3));
          e.setSessionId(rs.getString(4));
          e.setUserId(rs.getString(5));
          e.setTitle(rs.getString(6));
          enrollments.add(e);
        }
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
    return enrollments;
  }

  /** The enrolments in the sessions of the given ids, by session id. */
  public Multimap<String, Enrollment> fetchBySessionIds(List<String> sessionIds) {
    Multimap<String, Enrollment> result = ArrayListMultimap.create();
    for (String sessionId : sessionIds) {
      result.putAll(sessionId, fetchForSession(sessionId));
    }
    return result;
  }

  /** The sessions of the course of the given code with their time ranges. */
  public List<Enrollment> fetch(String code) {
    return new ArrayList<>(fetch(java.util.Collections.singletonList(code)).get(code));
  }

  /** The sessions of the courses of the given codes with their time ranges, by course code. */
  public Multimap<String, Enrollment> fetch(List<String> codes) {
    Multimap<String, Enrollment> result = ArrayListMultimap.create();
    for (List<String> batch : Lists.partition(codes, 1000)) {
      try (PreparedStatement ps = connection.prepareStatement("SELECT course_code, session_code, start_date, end_date"
          + " FROM course_session WHERE " + DaoUtil.inClause("course_code", batch.size()))) {
        for (int i = 0; i < batch.size(); i++) {
          ps.setString(i + 1, batch.get(i));
        }
        try (ResultSet rs = ps.executeQuery()) {
          while (rs.next()) {
            Enrollment e = new Enrollment();
            e.code = rs.getString(1);
            e.setSessionId(rs.getString(2));
            e.getTimeRanges().add(new DateRange<>(rs.getTimestamp(3), rs.getTimestamp(4)));
            result.put(e.code, e);
          }
        }
      } catch (SQLException e) {
        throw new IllegalStateException(e);
      }
    }
    return result;
  }

  /** The objectives (catalog rows) of the items of the given ids, by item id, in their order. */
  public Multimap<String, ObjectiveRow> fetchByIds(List<String> ids) {
    Multimap<String, ObjectiveRow> result = ArrayListMultimap.create();
    for (List<String> batch : Lists.partition(ids, 1000)) {
      try (PreparedStatement ps = connection.prepareStatement("SELECT o.course_id, c.course_id, c.code, c.title,"
          + " c.description FROM course_objective o JOIN course c ON c.course_id = o.objective_id WHERE "
          + DaoUtil.inClause("o.course_id", batch.size()) + " ORDER BY o.sequence")) {
        for (int i = 0; i < batch.size(); i++) {
          ps.setString(i + 1, batch.get(i));
        }
        try (ResultSet rs = ps.executeQuery()) {
          while (rs.next()) {
            result.put(rs.getString(1), new ObjectiveRow(rs.getString(2), rs.getString(3), rs.getString(4),
                rs.getString(5)));
          }
        }
      } catch (SQLException e) {
        throw new IllegalStateException(e);
      }
    }
    return result;
  }

  /** The time ranges of the sessions of the courses of the given codes, by course code. */
  public com.google.common.collect.HashMultimap<String, DateRange<java.sql.Timestamp>> fetchSessionsByCode(
      List<String> codes) {
    com.google.common.collect.HashMultimap<String, DateRange<java.sql.Timestamp>> result =
        com.google.common.collect.HashMultimap.create();
    for (Map.Entry<String, Enrollment> e : fetch(codes).entries()) {
      result.putAll(e.getKey(), e.getValue().getTimeRanges());
    }
    return result;
  }

  /**
   * For each of the course codes, the time ranges of its sessions and the codes of the courses
   * they stand for (the course itself).
   */
  public Map<String, com.lorlator.util.Pair<java.util.Set<DateRange<java.sql.Timestamp>>, java.util.Collection<String>>>
      fetchRangeMap(List<String> codes) {
    Map<String, com.lorlator.util.Pair<java.util.Set<DateRange<java.sql.Timestamp>>, java.util.Collection<String>>> result =
        new java.util.LinkedHashMap<>();
    com.google.common.collect.HashMultimap<String, DateRange<java.sql.Timestamp>> ranges = fetchSessionsByCode(codes);
    for (String code : ranges.keySet()) {
      result.put(code, com.lorlator.util.Pair.of(ranges.get(code), java.util.Collections.singleton(code)));
    }
    return result;
  }
}

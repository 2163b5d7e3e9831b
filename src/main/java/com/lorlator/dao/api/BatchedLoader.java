/*
 * Loads a batch of modules with their transcript rows in two reads. The catalog returns the
 * courses, and one IN query returns every enrollment of those ids. The two results are joined in
 * memory by module id. Only ids the catalog knows appear in the result, in the order of the given
 * list.
 */
package com.lorlator.dao.api;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Loads modules with their enrollments, one batch of ids at a time (the caller sizes the batch). */
public class BatchedLoader {
  private final ContextManager contextManager;
  private final Connection connection;

  public BatchedLoader(ContextManager contextManager, Connection connection) {
    this.contextManager = contextManager;
    this.connection = connection;
  }

  /** The modules of the ids that exist, each with its enrollments, by module id. */
  public Map<String, CachedEntry> load(List<String> moduleIds) {
    Map<String, CachedEntry> result = new LinkedHashMap<>();
    // Stops before querying, because inClause turns a count of 0 into one placeholder that an
    // empty list could not bind.
    if (moduleIds.isEmpty()) {
      return result;
    }
    // The set drops duplicate ids before the catalog lookup.
    Map<String, Course> courses = contextManager.getCatalog().findCourses(connection, new HashSet<>(moduleIds));
    final ListMultimap<String, Enrollment> enrollments = ArrayListMultimap.create();
    QueryRunner.query("BatchedLoader.load", connection,
        "SELECT transcript_key, course_id, course_code, session_id, user_id, title FROM transcript WHERE "
            + DaoUtil.inClause("course_id", moduleIds.size()),
        rs -> {
          Enrollment e = new Enrollment();
          e.key = rs.getString(1);
          e.setCourseId(rs.getString(2));
          e.setCourseCode(rs.getString(3));
          e.setSessionId(rs.getString(4));
          e.setUserId(rs.getString(5));
          e.setTitle(rs.getString(6));
          enrollments.put(rs.getString(2), e);
        }, new ArrayList<Object>(moduleIds));
    // Walking the input list keeps the caller's order; for ids [m1, m2] where the catalog lacks
    // m2, the result holds m1 alone.
    for (String id : moduleIds) {
      Course course = courses.get(id);
      if (course != null) {
        // Each entry gets its own multimap holding only its module's enrollments, copied out of
        // the shared one.
        ListMultimap<String, Enrollment> own = ArrayListMultimap.create();
        own.putAll(id, enrollments.get(id));
        result.put(id, new CachedEntry(course, own));
      }
    }
    return result;
  }
}

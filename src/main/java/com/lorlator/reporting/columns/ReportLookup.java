package com.lorlator.reporting.columns;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.context.user.UserContext;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * What the columns of a course export look up beyond the objects of a row: course titles from the
 * catalog and enrollment counts, each looked up once per course.
 */
public class ReportLookup {
  private final Connection connection;
  private final CourseCatalog catalog;
  private final UserContext settings;
  /**
   * Both caches last as long as the lookup, so a new lookup looks everything up again.
   */
  private final Map<String, String> titles = new HashMap<>();
  private final Map<String, int[]> counts = new HashMap<>();

  ReportLookup(Connection connection, CourseCatalog catalog, UserContext settings) {
    this.connection = connection;
    this.catalog = catalog;
    this.settings = settings;
  }

  /** A lookup for the courses of the given ids, whose courses the catalog loads at once. */
  public static ReportLookup create(Connection connection, CourseCatalog catalog, Collection<String> courseIds,
      UserContext settings) {
    if (catalog != null && courseIds != null && !courseIds.isEmpty()) {
      // The ids are put in a set, so duplicates are preloaded once. Without a catalog or any ids,
      // nothing is preloaded.
      catalog.preload(connection, new HashSet<>(courseIds));
    }
    return new ReportLookup(connection, catalog, settings);
  }

  public UserContext getSettings() {
    return settings;
  }

  /** The title of the course as the catalog shows it. */
  public String titleOf(String courseId) {
    // Without a catalog, the title is the id itself. A null title is not cached, so it is looked
    // up again on each call.
    return titles.computeIfAbsent(courseId,
        id -> catalog == null ? id : catalog.getDisplayName(connection, id));
  }

  /** The learners enrolled in the sessions of the course. */
  public int enrolledIn(Course course) {
    return countsOf(course)[0];
  }

  /** The learners waitlisted in the sessions of the course. */
  public int waitlistedIn(Course course) {
    return countsOf(course)[1];
  }

  private int[] countsOf(Course course) {
    // Computed once per course key. Index 0 holds the enrolled count and index 1 the waitlisted
    // count.
    return counts.computeIfAbsent(course.getCourseKey(), key -> {
      int[] c = new int[2];
      for (LearningField field : course.getLearningFields().values()) {
        // Only sessions are counted; other learning fields add nothing.
        if (field instanceof CourseSession) {
          c[0] += ((CourseSession) field).countEnrolled(connection);
          c[1] += ((CourseSession) field).countWaitlisted(connection, key);
        }
      }
      return c;
    });
  }
}

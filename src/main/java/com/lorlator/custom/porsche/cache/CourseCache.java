package com.lorlator.custom.porsche.cache;

import com.lorlator.core.maintenance.TranscriptEntry;

import java.sql.Connection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The courses that count for a requirement of a domain: applied to the transcript entries of users
 * (by user, then by item), it keeps only the entries of those courses. The courses are loaded once.
 */
public abstract class CourseCache {
  protected final Connection connection;
  protected final String domainId;
  /**
   * Null until first use and then kept, so later changes in the database are not seen.
   */
  private Set<String> courseIds;

  protected CourseCache(Connection connection, String domainId) {
    this.connection = connection;
    this.domainId = domainId;
  }

  /** The ids of the courses that count. */
  protected abstract Set<String> loadCourseIds();

  public Set<String> getCourseIds() {
    if (courseIds == null) {
      // Wrapped read-only so callers cannot change the kept set.
      courseIds = Collections.unmodifiableSet(loadCourseIds());
    }
    return courseIds;
  }

  /**
   * Returns new maps and leaves the input unchanged. User and item order is kept, and a user with
   * no counting entries keeps an empty map.
   */
  public Map<String, Map<String, TranscriptEntry>> apply(Map<String, Map<String, TranscriptEntry>> entriesByUser) {
    Set<String> ids = getCourseIds();
    Map<String, Map<String, TranscriptEntry>> kept = new LinkedHashMap<>();
    for (Map.Entry<String, Map<String, TranscriptEntry>> user : entriesByUser.entrySet()) {
      Map<String, TranscriptEntry> items = new LinkedHashMap<>();
      for (Map.Entry<String, TranscriptEntry> item : user.getValue().entrySet()) {
        if (ids.contains(item.getKey())) {
          items.put(item.getKey(), item.getValue());
        }
      }
      kept.put(user.getKey(), items);
    }
    return kept;
  }
}

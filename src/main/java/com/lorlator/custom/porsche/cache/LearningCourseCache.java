package com.lorlator.custom.porsche.cache;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

/** The courses of the domain's catalogs that belong to no program. */
public class LearningCourseCache extends CourseCache {

  public LearningCourseCache(final Connection connection, final String domainId) {
    super(connection, domainId);
  }

  /** The key of the requirement of the domain that counts these courses. */
  public static String requirementId(final String domainId) {
    // The prefix keeps this key apart from the program key of the same domain, for example
    // learning:D1 versus program:D1.
    return "learning:" + domainId;
  }

  @Override
  protected Set<String> loadCourseIds() {
    // Only courses without a bundle that are not deleted count. The set holds each id once.
    return new HashSet<>(QueryRunner.queryForList("LearningCourseCache.loadCourseIds", connection,
        "SELECT c.course_id FROM course c JOIN catalog k ON k.catalog_id = c.catalog_id"
            + " WHERE k.domain_id = ? AND c.bundle_id IS NULL AND c.deleted_on IS NULL",
        rs -> rs.getString(1), new StringParam(domainId)));
  }
}

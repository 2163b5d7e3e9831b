package com.lorlator.custom.porsche.cache;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

/** The courses of the programs of the domain's catalogs. */
public class ProgramCourseCache extends CourseCache {

  public ProgramCourseCache(final Connection connection, final String domainId) {
    super(connection, domainId);
  }

  /** The key of the requirement of the domain that counts these courses. */
  public static String requirementId(final String domainId) {
    // The prefix keeps this key apart from the learning key of the same domain, for example
    // program:D1 versus learning:D1.
    return "program:" + domainId;
  }

  @Override
  protected Set<String> loadCourseIds() {
    // Only courses with a bundle that are not deleted count. The set holds each id once.
    return new HashSet<>(QueryRunner.queryForList("ProgramCourseCache.loadCourseIds", connection,
        "SELECT c.course_id FROM course c JOIN catalog k ON k.catalog_id = c.catalog_id"
            + " WHERE k.domain_id = ? AND c.bundle_id IS NOT NULL AND c.deleted_on IS NULL",
        rs -> rs.getString(1), new StringParam(domainId)));
  }
}

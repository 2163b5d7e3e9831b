/*
 * Reads and toggles course relations per course bundle. One row mapper builds each relation for
 * both the single-bundle query and the batched lookup, turning the comma-separated audience column
 * into a set of roles. The batched lookup sends at most 1000 bundle ids per query and groups the
 * rows by bundle id.
 */
package com.lorlator.dao.appl.course;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.AudienceRole;
import com.lorlator.appl.catalog.CourseRelation;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** The related courses that the language bundles of courses name. */
public class CourseLookup {
  /**
   * Reads columns by name, so every query that uses it must select course_id, related_course_id,
   * active and audience.
   */
  private static final RowMapper<CourseRelation> MAPPER =
      rs -> new CourseRelation(rs.getString("course_id"), rs.getString("related_course_id"), rs.getBoolean("active"),
          audienceOf(rs.getString("audience")));

  private final Connection connection;

  public CourseLookup(Connection connection) {
    this.connection = connection;
  }

  /** The relations of one bundle of a course. */
  public List<CourseRelation> findRelations(String courseId, String bundleId) {
    return QueryRunner.queryForList("CourseLookup.findRelations", connection,
        "SELECT course_id, related_course_id, active, audience FROM course_relation WHERE course_id = ?"
            + " AND bundle_id = ? ORDER BY sequence", MAPPER, Arrays.asList(courseId, bundleId));
  }

  /** The relations of the bundles, by bundle id. */
  public Multimap<String, CourseRelation> findRelationsByBundles(List<String> bundleIds) {
    final Multimap<String, CourseRelation> result = ArrayListMultimap.create();
    // Rows come ordered by bundle and then sequence, and the multimap keeps insertion order per
    // key, so each bundle's relations stay in sequence order. An empty list runs no query and
    // returns an empty map.
    for (List<String> batch : Lists.partition(bundleIds, 1000)) {
      QueryRunner.query("CourseLookup.findRelationsByBundles", connection,
          "SELECT bundle_id, course_id, related_course_id, active, audience FROM course_relation WHERE "
              + DaoUtil.inClause("bundle_id", batch.size()) + " ORDER BY bundle_id, sequence",
          rs -> result.put(rs.getString("bundle_id"), MAPPER.mapRow(rs)), new ArrayList<Object>(batch));
    }
    return result;
  }

  /** Turns the relations of a bundle of a course on or off. */
  public int updateRelations(String courseId, String bundleId, boolean active) {
    // Returns the number of rows changed, which is 0 when the bundle has no relations.
    return QueryRunner.executeUpdate("CourseLookup.updateRelations", connection,
        "UPDATE course_relation SET active = ? WHERE course_id = ? AND bundle_id = ?",
        new Object[] {active, courseId, bundleId});
  }

  /**
   * Null gives an empty set, and pieces are trimmed with blank ones skipped, so " , ," gives no
   * roles. A name that is not an AudienceRole constant makes valueOf throw
   * IllegalArgumentException.
   */
  private static Set<AudienceRole> audienceOf(String names) {
    Set<AudienceRole> roles = EnumSet.noneOf(AudienceRole.class);
    if (names != null) {
      for (String name : names.split(",")) {
        if (!name.trim().isEmpty()) {
          roles.add(AudienceRole.valueOf(name.trim()));
        }
      }
    }
    return roles;
  }
}

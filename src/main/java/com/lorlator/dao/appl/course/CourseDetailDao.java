/*
 * Copies category, keywords, provider and duration from course detail rows onto enrollments,
 * matching each row to the enrollments of its course code. Course codes run in batches of at most
 * 1000 per query, and an empty map runs no query.
 */
package com.lorlator.dao.appl.course;

import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** The catalog details of courses (category, keywords, provider, duration). */
public class CourseDetailDao {
  private final Connection connection;

  public CourseDetailDao(Connection connection) {
    this.connection = connection;
  }

  /** Fills the course details of the enrollments, by course code. */
  public void populate(Multimap<String, Enrollment> enrollmentsByCode) {
    for (List<String> batch : Lists.partition(new ArrayList<>(enrollmentsByCode.keySet()), 1000)) {
      QueryRunner.query("CourseDetailDao.populate", connection,
          "SELECT c.code, d.category, d.keywords, d.provider, d.duration FROM course c"
              + " JOIN course_detail d ON d.course_id = c.course_id WHERE " + DaoUtil.inClause("c.code", batch.size()),
          rs -> {
            // Every enrollment under the row's code gets the same values. A code with no row
            // leaves its enrollments unchanged, and a later row for the same code overwrites an
            // earlier one.
            for (Enrollment e : enrollmentsByCode.get(rs.getString(1))) {
              e.setCategory(rs.getString(2));
              e.setKeywords(rs.getString(3));
              e.setProvider(rs.getString(4));
              e.setDuration(rs.getString(5));
            }
          }, new ArrayList<Object>(batch));
    }
  }
}

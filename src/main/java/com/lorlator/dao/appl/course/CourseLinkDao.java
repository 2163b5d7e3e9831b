package com.lorlator.dao.appl.course;

import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** The links between courses: the course that follows (replaces) another. */
public class CourseLinkDao {
  private final Connection connection;

  public CourseLinkDao(Connection connection) {
    this.connection = connection;
  }

  /** Sets the successor key of the enrollments to the course linked to theirs, by course code. */
  public void populate(Multimap<String, Enrollment> enrollmentsByCode) {
    // Works in batches of 1000 codes. Codes with no link row keep their enrollments' current
    // successor key.
    for (List<String> batch : Lists.partition(new ArrayList<>(enrollmentsByCode.keySet()), 1000)) {
      QueryRunner.query("CourseLinkDao.populate", connection,
          "SELECT c.code, l.linked_course_id FROM course_link l JOIN course c ON c.course_id = l.course_id WHERE "
              + DaoUtil.inClause("c.code", batch.size()),
          rs -> {
            // If a code has several link rows, the last row read wins for all its enrollments.
            for (Enrollment e : enrollmentsByCode.get(rs.getString(1))) {
              e.setSuccessorKey(rs.getString(2));
            }
          }, new ArrayList<Object>(batch));
    }
  }
}

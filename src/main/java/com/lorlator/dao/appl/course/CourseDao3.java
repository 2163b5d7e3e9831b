/*
 * Marks courses deleted by setting deleted_on to the current time. It runs one UPDATE per batch of
 * at most 1000 ids and adds up the rows each batch changed.
 */
package com.lorlator.dao.appl.course;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Deletes courses. */
public class CourseDao3 {
  private final Connection connection;

  public CourseDao3(Connection connection) {
    this.connection = connection;
  }

  /** Marks the given courses deleted; returns the number marked. */
  public int deleteCourses(Collection<?> courseIds, ESignatureContext signature) {
    int deleted = 0;
    // The ids are copied into a list because partition needs one. 2500 ids run as batches of 1000,
    // 1000 and 500, and an empty collection runs no query and returns 0.
    for (List<?> batch : Lists.partition(new ArrayList<>(courseIds), 1000)) {
      List<String> ids = new ArrayList<>(batch.size());
      for (Object id : batch)
        ids.add(String.valueOf(id));
      // The timestamp goes first to match the deleted_on placeholder ahead of the in-clause ids,
      // and Clock.now() is read once per batch.
      List<SqlParam> params = Lists.newArrayList(new TimestampParam(Clock.now()));
      params.addAll(Lists.newArrayList(ValueList.ofStrings(ids)));
      deleted += QueryRunner.update("CourseDao3.deleteCourses", connection,
          "UPDATE course SET deleted_on = ? WHERE " + DaoUtil.inClause("course_id", ids.size()),
          params.toArray(new SqlParam[params.size()]));
    }
    return deleted;
  }
}

package com.lorlator.dao.appl;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Data access for the title lines of learning objects, in their order. */
public class TitleDao {
  private final Connection connection;

  public TitleDao(Connection connection) {
    this.connection = connection;
  }

  /** The number of rows of the table whose column has the value. */
  public int count(String table, String column, SqlParam value) {
    Integer count = QueryRunner.queryForObject("TitleDao.count", connection,
        "SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?", ConnectionMode.COUNT, value);
    // A missing result counts as zero.
    return count == null ? 0 : count.intValue();
  }

  /** The title lines of each object, by object id, in their order. */
  public Map<String, List<TitleRow>> findByCourses(List<String> objectIds) {
    // Every requested id gets an entry, so an object without titles maps to an empty list rather
    // than being absent. Repeated ids collapse to one key.
    Map<String, List<TitleRow>> titles = new HashMap<>();
    for (String id : objectIds) {
      titles.put(id, new ArrayList<>());
    }
    // Each IN clause holds at most 1000 ids, so 2500 ids run three queries of 1000, 1000 and 500.
    // An empty list runs none.
    for (List<String> batch : Lists.partition(objectIds, 1000)) {
      QueryRunner.query("TitleDao.findByCourses", connection,
          "SELECT object_id, title_id, text FROM object_title WHERE " + DaoUtil.inClause("object_id", batch.size())
              + " ORDER BY object_id, sequence",
          rs -> {
            // Rows are appended as read, so ORDER BY sequence keeps each list in title order.
            titles.computeIfAbsent(rs.getString(1), k -> new ArrayList<>()).add(new TitleRow(rs.getString(2),
                rs.getString(3)));
          },
          ValueList.ofStrings(batch));
    }
    return titles;
  }

  /** Deletes the lines from the table. */
  public int delete(String table, List<TitleRow> rows) {
    List<String> ids = new ArrayList<>(rows.size());
    for (TitleRow row : rows) {
      ids.add(row.getId());
    }
    int deleted = 0;
    // The counts add up across batches of at most 1000 ids. An empty list deletes nothing and
    // returns 0.
    for (List<String> batch : Lists.partition(ids, 1000)) {
      deleted += QueryRunner.update("TitleDao.delete", connection,
          "DELETE FROM " + table + " WHERE " + DaoUtil.inClause("title_id", batch.size()), ValueList.ofStrings(batch));
    }
    return deleted;
  }

  /** Adds a title line of the object at the position; returns its id. */
  public String insert(SessionContext session, LearningObjectDescriptor descriptor, int sequence, String text) {
    // The id is generated here rather than by the database, so it is known without reading the row
    // back. sequence is stored as given, unchecked.
    String id = UUID.randomUUID().toString();
    QueryRunner.update("TitleDao.insert", connection,
        "INSERT INTO object_title (title_id, object_id, sequence, text) VALUES (?, ?, ?, ?)", new StringParam(id),
        new StringParam(descriptor.getObjectId()), ValueList.ofInt(sequence), new StringParam(text));
    return id;
  }
}

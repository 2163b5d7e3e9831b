package com.lorlator.dao.appl;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.BundleTitle;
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

/** Data access for the description lines of learning objects, in their order from 1. */
public class DescriptionDao {
  private final Connection connection;

  public DescriptionDao(Connection connection) {
    this.connection = connection;
  }

  /** The number of rows of the table whose column has the value. */
  public int count(String table, String column, SqlParam value) {
    // Table and column become part of the text; only the value is bound.
    Integer count = QueryRunner.queryForObject("DescriptionDao.count", connection,
        "SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?", ConnectionMode.COUNT, value);
    return count == null ? 0 : count.intValue();
  }

  /** The description lines of each object, by object id, in their order. */
  public Map<String, List<BundleTitle>> findByCourses(List<String> objectIds) {
    Map<String, List<BundleTitle>> lines = new HashMap<>();
    // Every requested id gets a list, so ids without lines map to an empty list.
    for (String id : objectIds) {
      lines.put(id, new ArrayList<>());
    }
    for (List<String> batch : Lists.partition(objectIds, 1000)) {
      // Ordered by sequence, so each list holds its lines in order.
      QueryRunner.query("DescriptionDao.findByCourses", connection,
          "SELECT object_id, line_id, text FROM object_description WHERE " + DaoUtil.inClause("object_id", batch.size())
              + " ORDER BY object_id, sequence",
          rs -> {
            lines.computeIfAbsent(rs.getString(1), k -> new ArrayList<>()).add(new BundleTitle(rs.getString(2),
                rs.getString(3)));
          },
          ValueList.ofStrings(batch));
    }
    return lines;
  }

  /** Deletes the lines from the table. */
  public int delete(String table, List<BundleTitle> rows) {
    List<String> ids = new ArrayList<>(rows.size());
    for (BundleTitle row : rows) {
      ids.add(row.getId());
    }
    // An empty list runs no statement and returns 0.
    int deleted = 0;
    for (List<String> batch : Lists.partition(ids, 1000)) {
      deleted += QueryRunner.update("DescriptionDao.delete", connection,
          "DELETE FROM " + table + " WHERE " + DaoUtil.inClause("line_id", batch.size()), ValueList.ofStrings(batch));
    }
    return deleted;
  }

  /** Writes the text of the line at the index (from 0) of the object. */
  public int update(LearningObjectDescriptor descriptor, String text, int index) {
    // The index counts from 0 but sequence from 1: index 0 writes sequence 1.
    return QueryRunner.update("DescriptionDao.update", connection,
        "UPDATE object_description SET text = ? WHERE object_id = ? AND sequence = ?", new StringParam(text),
        new StringParam(descriptor.getObjectId()), ValueList.ofInt(index + 1));
  }

  /** Adds a description line of the object at the position; returns its id. */
  public String insert(SessionContext session, LearningObjectDescriptor descriptor, int sequence, String text) {
    // A random id, so the line's key is known without reading it back.
    String id = UUID.randomUUID().toString();
    // The sequence is stored as given, unlike update, which adds 1 to its index.
    QueryRunner.update("DescriptionDao.insert", connection,
        "INSERT INTO object_description (line_id, object_id, sequence, text) VALUES (?, ?, ?, ?)", new StringParam(id),
        new StringParam(descriptor.getObjectId()), ValueList.ofInt(sequence), new StringParam(text));
    return id;
  }
}

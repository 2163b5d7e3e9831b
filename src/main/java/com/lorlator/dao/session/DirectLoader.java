/*
 * Reads program sessions and their items with one joined query, into a map from object key to that
 * object's sessions by session id. fetchAll reads every row, while fetchByKeys adds an IN filter
 * per batch of keys. Both feed rows to the same collector, which builds the nested maps as rows
 * arrive.
 */
package com.lorlator.dao.session;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.ObjectInfo;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.recent.ItemKind;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Reads the program sessions of objects from the database, each with its items: by object key, the sessions by id.
 */
public class DirectLoader {

  /**
   * The LEFT JOIN keeps sessions without items, as one row whose item columns are null.
   */
  private static final String COLUMNS = "SELECT s.object_key, s.session_id, s.title, i.course_key, i.item_code,"
      + " i.item_id, i.kind FROM program_session s LEFT JOIN program_session_item i"
      + " ON i.object_key = s.object_key AND i.session_id = s.session_id";

  protected final Connection connection;

  public DirectLoader(Connection connection) {
    this.connection = connection;
  }

  /** The sessions of all objects. */
  public Map<String, Map<String, ObjectInfo>> fetchAll() {
    Map<String, Map<String, ObjectInfo>> sessions = Maps.newHashMap();
    QueryRunner.query("DirectLoader.fetchAll", connection, COLUMNS, collector(sessions));
    return sessions;
  }

  /** The sessions of the objects with the given keys; keys without sessions are left out. */
  public Map<String, Map<String, ObjectInfo>> fetchByKeys(List<String> keys) {
    Map<String, Map<String, ObjectInfo>> sessions = Maps.newHashMap();
    // At most 1000 keys per query; an empty list runs no query.
    for (List<String> batch : Lists.partition(keys, 1000)) {
      QueryRunner.query("DirectLoader.fetchByKeys", connection,
          COLUMNS + " WHERE " + DaoUtil.inClause("s.object_key", batch.size()), collector(sessions),
          ValueList.ofStrings(batch));
    }
    return sessions;
  }

  private static RowHandler collector(Map<String, Map<String, ObjectInfo>> sessions) {
    return (ResultSet rs) -> {
      String sessionId = rs.getString(2);
      String title = rs.getString(3);
      // A session with several items comes back as several rows, so both map levels are found or
      // created by key, and items gather on one ObjectInfo whose title comes from the first row.
      // The LinkedHashMap keeps sessions in row order.
      ObjectInfo session = sessions.computeIfAbsent(rs.getString(1), k -> Maps.newLinkedHashMap())
          .computeIfAbsent(sessionId, k -> new ObjectInfo(sessionId, title));
      // A null item_code marks the item-less row of the LEFT JOIN, so no item is added for it.
      if (rs.getString(5) != null) {
        ChargeItem item = new ChargeItem();
        item.setCourseKey(rs.getString(4));
        item.setCode(rs.getString(5));
        item.setId(rs.getString(6));
        item.setKind(ItemKind.fromCode(rs.getString(7)));
        session.addItem(item.getCourseKey(), item.getCode(), item);
      }
    };
  }
}

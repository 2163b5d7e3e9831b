package com.lorlator.dao.session;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.enablement.ObjectInfo;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.RowHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Reads the program sessions of objects from the database: by object key, the sessions by id.
 */
public class DirectLoader {

  private static final String COLUMNS = "SELECT object_key, session_id, title FROM program_session";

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
    for (List<String> batch : Lists.partition(keys, 1000)) {
      QueryRunner.query("DirectLoader.fetchByKeys", connection,
          COLUMNS + " WHERE " + DaoUtil.inClause("object_key", batch.size()), collector(sessions),
          ValueList.ofStrings(batch));
    }
    return sessions;
  }

  private static RowHandler collector(Map<String, Map<String, ObjectInfo>> sessions) {
    return (ResultSet rs) -> {
      String sessionId = rs.getString(2);
      sessions.computeIfAbsent(rs.getString(1), k -> Maps.newLinkedHashMap())
          .put(sessionId, new ObjectInfo(sessionId, rs.getString(3)));
    };
  }
}

package com.lorlator.appl.questionpool;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves question pool paths ("id/id/id") and pool codes.
 */
public final class PathResolver {

  private PathResolver() {
  }

  /** The pool ids of a path; an empty path gives no ids. */
  public static int[] resolveIds(Connection connection, String path) {
    if (path == null || path.trim().isEmpty()) {
      return new int[0];
    }
    String[] parts = path.trim().split("/");
    List<Integer> ids = new ArrayList<>();
    for (String p : parts) {
      if (!p.trim().isEmpty()) {
        ids.add(Integer.valueOf(p.trim()));
      }
    }
    int[] result = new int[ids.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ids.get(i);
    }
    return result;
  }

  /** The names of the pool and its ancestors, from the root down. */
  public static List<String> findNames(Connection connection, int poolId) {
    List<String> names = new ArrayList<>();
    ItemRef pool = PoolHierarchy.findPool(connection, poolId);
    while (pool != null && !names.contains(pool.getName())) {
      names.add(pool.getName());
      pool = pool.getParentId() > 0 ? PoolHierarchy.findPool(connection, pool.getParentId()) : null;
    }
    Collections.reverse(names);
    return names;
  }

  /** The ids of the pools with the given codes, by code. */
  public static Map<String, Integer> resolve(Connection connection, List<?> codes) {
    Map<String, Integer> result = new HashMap<>();
    try (PreparedStatement ps = connection.prepareStatement("SELECT pool_id FROM question_pool WHERE code = ?")) {
      for (Object code : codes) {
        ps.setString(1, String.valueOf(code));
        try (ResultSet rs = ps.executeQuery()) {
          if (rs.next()) {
            result.put(String.valueOf(code), rs.getInt(1));
          }
        }
      }
    } catch (SQLException e) {
      throw new AppException(e);
    }
    return result;
  }
}

package com.lorlator.appl.catalog;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.model.ObjectType;
import com.lorlator.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for catalog keys.
 */
public final class CatalogHelper {
  private CatalogHelper() {
  }

  /** Builds and splits the keys of items of a course. */
  public static final class AccessChecker {
    private AccessChecker() {
    }

    public static String buildKey(String courseCode, String itemCode) {
      return com.lorlator.appl.catalog.access.AccessChecker.buildKey(courseCode, itemCode);
    }

    /** Whether the pool permits the session of the course. */
    public static boolean isPermitted(PermittedObjectPool pool, String courseCode, String sessionCode) {
      return pool.isPermitted(ObjectType.LO_SESSION, buildKey(courseCode, sessionCode));
    }

    /** The session ids the pool permits, in their order. */
    public static List<String> filterPermitted(PermittedObjectPool pool, List<String> sessionIds) {
      List<String> result = new ArrayList<>();
      for (String id : sessionIds) {
        if (pool.isPermitted(ObjectType.LO_SESSION, id)) {
          result.add(id);
        }
      }
      return result;
    }

    /** The course code and session code of a session id. */
    public static Pair<String, String> splitSessionId(String sessionId) {
      return com.lorlator.appl.catalog.access.AccessChecker.splitKey(sessionId);
    }
  }
}

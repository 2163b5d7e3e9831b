package com.lorlator.dao.session;

import com.google.common.collect.Maps;
import com.lorlator.appl.enablement.ObjectInfo;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads program sessions from the cache first, and from the database only for the keys the cache
 * does not hold.
 */
class CachedLoader extends DirectLoader {
  private final LoaderHook cache;

  CachedLoader(LoaderHook cache, Connection connection) {
    super(connection);
    this.cache = cache;
  }

  @Override
  public Map<String, Map<String, ObjectInfo>> fetchByKeys(List<String> keys) {
    Map<String, Map<String, ObjectInfo>> sessions = Maps.newHashMap();
    List<String> missing = new ArrayList<>();
    for (String key : keys) {
      // A null from the cache means not cached. An empty map counts as cached and is returned
      // without a database read.
      Map<String, ObjectInfo> cached = cache.lookup(key);
      if (cached != null) {
        sessions.put(key, cached);
      } else {
        missing.add(key);
      }
    }
    // The database is read only when some keys are missing, and once for all of them together.
    if (!missing.isEmpty()) {
      sessions.putAll(super.fetchByKeys(missing));
    }
    return sessions;
  }
}

package com.lorlator.dao.session;

import com.lorlator.appl.cache.CacheKind;
import com.lorlator.appl.enablement.ObjectInfo;
import com.lorlator.core.cache.Cache2;

import java.sql.Connection;
import java.util.Map;

/**
 * A cache of the program sessions of objects, by object key: loaded at start-up, cleared when
 * the data it depends on changes.
 */
public interface LoaderHook {

  /** Loads the cache and registers it among the caches. */
  void init(Connection connection, Map<Class<?>, Cache2<?, ?>> caches);

  /** Reacts to a change of data of the given kind. */
  void handleEvent(CacheKind kind, Object ref, Object data);

  /** The cached program sessions of the object with the key, by session id; null when not cached. */
  Map<String, ObjectInfo> lookup(String key);
}

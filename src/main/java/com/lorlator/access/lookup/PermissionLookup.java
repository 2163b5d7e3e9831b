package com.lorlator.access.lookup;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ContextManager;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.util.Set;

/** Looks up the users a user may see in reports. */
public enum PermissionLookup {
  INSTANCE;

  /** The ids of the users, not logically deleted, visible to the user: from the pool, else the service's pool. */
  public Set<String> findPermittedIds(ContextManager service, Connection connection, String userId,
      PermittedObjectPool pool) {
    // A pool passed in is reused; the service is asked for the user's pool, on the given
    // connection, only when none is passed.
    PermittedObjectPool permitted = pool != null ? pool : service.getPermittedObjectPool(userId, connection);
    return permitted.getPermittedIds(ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER);
  }
}

package com.lorlator.tx.comp;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.model.ObjectType;

/**
 * Restricts searched content to the objects a user's permissions let the user see.
 */
public final class ContentFilters {

  private final PermittedObjectPool permissions;

  private ContentFilters(PermittedObjectPool permissions) {
    this.permissions = permissions;
  }

  public static ContentFilters fromPermissions(PermittedObjectPool permissions) {
    return new ContentFilters(permissions);
  }

  /** Whether the object of the type is visible under the permissions. */
  public boolean accepts(ObjectType type, String id) {
    // A null pool denies every object rather than allowing all.
    return permissions != null && permissions.check(type, id);
  }
}

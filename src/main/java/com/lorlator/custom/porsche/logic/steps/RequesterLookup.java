package com.lorlator.custom.porsche.logic.steps;

import com.google.common.base.Optional;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.util.List;

/** Finds who requests the step changes of an item's covered attributes. */
public final class RequesterLookup {

  private RequesterLookup() {
  }

  /**
   * The requester of the changes to the covered attributes of the item: the user of the current request,
   * else the user of the fallback id (null for none); absent without covered attributes or a user.
   */
  public static Optional<User2> find(String itemName, List<DynamicAttribute> covered, ContextManager contextManager,
      String fallbackUserId) {
    // This is checked first, so no user is read and no connection is taken when nothing is
    // covered.
    if (covered == null || covered.isEmpty()) {
      return Optional.absent();
    }
    final User2 current = contextManager.getCurrentUser();
    if (current != null) {
      return Optional.of(current);
    }
    if (fallbackUserId == null) {
      return Optional.absent();
    }
    // The connection is released in finally, also when the lookup throws.
    final java.sql.Connection connection = contextManager.getConnection();
    try {
      // The loader's result is turned into a Guava Optional. An unknown fallback id gives absent.
      return Optional.fromNullable(contextManager.getUserLoader().find(connection, fallbackUserId).orElse(null));
    } finally {
      contextManager.releaseConnection(connection);
    }
  }
}

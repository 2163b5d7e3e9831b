package com.lorlator.txserver;

import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.menu.MenuFunction;

/**
 * What the TransactionServer knows about a transaction code: its implementation's feature and access level and how
 * its requests are handled.
 */
public interface TransactionMetaData {

  /** Whether the code is served by a Spring MVC controller rather than a transaction class. */
  boolean isSpringController();

  AccessLevel accessLevel();

  MenuFunction feature();

  /** The URL of the transaction in the new user interface, or null. */
  String getNewUiRouterUrl();

  boolean getRequiresAuthentication();

  boolean isCacheable();

  String getParentTxCode();

  String getLabelKey();

  String getTxCode();
}

/*
 * Message asking the host to begin synchronizing; whether a sync is wanted rides in the inherited
 * request flag.
 */
package com.lorlator.mekp.common.messages;

import java.util.Set;

/** Asks the host to start a synchronization. */
public class InitSyncTimeMessage extends BaseMessage {

  /**
   * Only a differently named view of the shared flag.
   */
  public boolean isSyncRequested() {
    return isRequestFlag();
  }

  public static InitSyncTimeMessage parse(String body, Set<String> availableFeatures) {
    return parse(body, InitSyncTimeMessage.class, availableFeatures);
  }
}

package com.lorlator.mekp.common.messages;

import java.util.Set;

/** Asks the host for the news published since the last synchronization. */
public class DownloadNewsMessage extends BaseMessage {

  /**
   * The shared request flag, read here as whether articles are included.
   */
  public boolean isIncludeArticles() {
    return isRequestFlag();
  }

  public static DownloadNewsMessage parse(String body, Set<String> availableFeatures) {
    return parse(body, DownloadNewsMessage.class, availableFeatures);
  }
}

package com.lorlator.launch;

import lombok.Getter;
import lombok.Setter;

/**
 * A launch request kept in the user session under its key until the launched content asks for it.
 */
@Getter
@Setter
public class SessionRequest {

  private final String key;

  private final String url;

  private final String target;

  private final String title;

  private final String description;

  private final boolean secure;

  private final boolean singleUse;

  /** Query the launched content runs with. */
  private String criteria;

  /** Whether the request outlives the session. */
  private boolean persistent = true;

  /**
   * persistent starts true; set it to false for a request that should end with the session.
   */
  public SessionRequest(String key, String url, String target, String title, String description,
      boolean secure, boolean singleUse) {
    this.key = key;
    this.url = url;
    this.target = target;
    this.title = title;
    this.description = description;
    this.secure = secure;
    this.singleUse = singleUse;
  }
}

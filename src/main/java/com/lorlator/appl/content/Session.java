package com.lorlator.appl.content;

/**
 * A learner's session with a content item.
 */
public class Session {

  private final String id;
  private final String itemId;
  private final String userId;

  public Session(String id, String itemId, String userId) {
    this.id = id;
    this.itemId = itemId;
    this.userId = userId;
  }

  public String getId() {
    return id;
  }

  public String getItemId() {
    return itemId;
  }

  public String getUserId() {
    return userId;
  }
}

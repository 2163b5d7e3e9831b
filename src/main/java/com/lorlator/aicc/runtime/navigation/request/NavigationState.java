package com.lorlator.aicc.runtime.navigation.request;

/** Where a learner is in a content organization while a navigation request is resolved. */
public class NavigationState {
  private final String userId;
  /**
   * Only the current node changes while a request is resolved; the user is fixed.
   */
  private String currentNodeId;

  public NavigationState(String userId, String currentNodeId) {
    this.userId = userId;
    this.currentNodeId = currentNodeId;
  }

  public String getUserId() {
    return userId;
  }

  /** The node the learner is at; null at the root. */
  public String getCurrentNodeId() {
    return currentNodeId;
  }

  /**
   * Setting null moves the learner to the root.
   */
  public void setCurrentNodeId(String currentNodeId) {
    this.currentNodeId = currentNodeId;
  }
}

package com.lorlator.tx.review.cdc;

/**
 * The step of a review that selects the session of a course; catalog pages post its action.
 */
public final class ReviewSetSessionSelection {

  /** Action the catalog page posts to select a session for the review. */
  public static final String ACTION = "ReviewSetSessionSelection";

  /**
   * Holds only the action code and is never instantiated.
   */
  private ReviewSetSessionSelection() {
  }
}

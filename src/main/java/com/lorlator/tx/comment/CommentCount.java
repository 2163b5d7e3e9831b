package com.lorlator.tx.comment;

/**
 * The number of peer comments of a course and the sum of their ratings.
 */
public class CommentCount {

  public final int commentCount;

  /** The number of comments, as the catalog pages show it. */
  public final int total;

  /** The number of comments, as the course views read it. */
  public final int count;

  public final int ratingSum;

  public CommentCount(int commentCount, int ratingSum) {
    this.commentCount = commentCount;
    // total and count always equal commentCount; they are aliases for different pages.
    this.total = commentCount;
    this.count = commentCount;
    this.ratingSum = ratingSum;
  }

  public int getCount() {
    return count;
  }

  /** The average rating, 0 without comments. */
  public double getAverageRating() {
    // Zero comments give 0 rather than NaN; a sum of 9 over 2 comments gives 4.5.
    return commentCount == 0 ? 0 : (double) ratingSum / commentCount;
  }
}

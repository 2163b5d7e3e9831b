package com.lorlator.tx.catalog1;

import com.lorlator.tx.comment.CommentCount;

import java.util.ResourceBundle;

/**
 * Writes the average peer rating of a course as stars.
 */
public final class PeerRatingRenderer {

  /** Number of stars of the best rating. */
  public static final int MAX_STARS = 5;

  private PeerRatingRenderer() {
  }

  /**
   * Appends the stars of the average rating (full, half and empty star images under the image
   * root) and the label, or nothing when the course has no comments.
   */
  public static void appendRating(ResourceBundle bundle, StringBuilder buffer, CommentCount comments, String label,
      String imageRoot) {
    // Null or zero comments return before any markup.
    if (comments == null || comments.commentCount == 0) {
      return;
    }
    double average = comments.getAverageRating();
    // Rounded to half stars: 3.7 gives 7 halves, so three full, one half and one empty star.
    long halves = Math.round(average * 2);
    // String.format uses the default locale, so the title may show a decimal comma.
    buffer.append("<span class=\"rating\" title=\"").append(String.format("%.1f", average)).append("\">");
    for (int star = 1; star <= MAX_STARS; star++) {
      String image = halves >= star * 2 ? "star_full.gif" : halves == star * 2 - 1 ? "star_half.gif" : "star_empty.gif";
      buffer.append("<img src=\"").append(imageRoot).append('/').append(image).append("\" alt=\"\"/>");
    }
    buffer.append("</span> ").append(label);
  }
}

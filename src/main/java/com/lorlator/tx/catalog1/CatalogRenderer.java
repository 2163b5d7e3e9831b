package com.lorlator.tx.catalog1;

import com.lorlator.tx.comment.CommentCount;

import java.util.ResourceBundle;

/**
 * Writes the comment indicator of a course in the catalog: its rating stars and label.
 */
public final class CatalogRenderer {

  private CatalogRenderer() {
  }

  public static void render(ResourceBundle bundle, StringBuilder buffer, CommentCount count, String label,
      String imagePath) {
    // Writes nothing when the count is null or has no comments.
    PeerRatingRenderer.appendRating(bundle, buffer, count, label, imagePath);
  }
}

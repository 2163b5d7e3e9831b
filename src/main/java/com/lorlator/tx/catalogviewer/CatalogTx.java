package com.lorlator.tx.catalogviewer;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * What the catalog viewer tells a user about the courses it lists: the latest comment of each course,
 * the latest comment the user read, the number of comments and the courses with a notice.
 */
public final class CatalogTx {

  private final Map<String, Integer> latestCommentIds;

  private final Map<String, Integer> readCommentIds;

  private final Map<String, Integer> commentCounts;

  private final Set<String> notices;

  public CatalogTx(Map<String, Integer> latestCommentIds, Map<String, Integer> readCommentIds,
      Map<String, Integer> commentCounts, Set<String> notices) {
    // Null maps become empty ones, so an unknown course reads as 0, no count or no notice.
    this.latestCommentIds = latestCommentIds != null ? latestCommentIds : Collections.emptyMap();
    this.readCommentIds = readCommentIds != null ? readCommentIds : Collections.emptyMap();
    this.commentCounts = commentCounts != null ? commentCounts : Collections.emptyMap();
    this.notices = notices != null ? notices : Collections.emptySet();
  }

  /** Id of the latest comment of the course, 0 without comments. */
  public int getLastCommentId(String courseId) {
    Integer id = latestCommentIds.get(courseId);
    return id == null ? 0 : id;
  }

  /** The comments of the course; read when the user read the given comment or a later one. */
  public CatalogTxEntry getEntry(String courseId, int lastCommentId) {
    Integer read = readCommentIds.get(courseId);
    // Read when the stored id is at least lastCommentId: read 12 with latest 12 is read, latest 13
    // is not, and no record is unread.
    return new CatalogTxEntry(commentCounts.get(courseId), read != null && read >= lastCommentId);
  }

  public boolean hasNotice(String courseId) {
    return notices.contains(courseId);
  }
}

package com.lorlator.dao.appl;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.PeerComment;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.tx.comment.CommentCount;

import java.sql.Connection;

/**
 * Data access for the comments and ratings learners give courses.
 */
public class PeerCommentDao {
  private final Connection connection;
  private final PermittedObjectPool permissions;

  public PeerCommentDao(Connection connection, PermittedObjectPool permissions) {
    this.connection = connection;
    this.permissions = permissions;
  }

  /** The number of visible comments on the course and the sum of their ratings. */
  public CommentCount countComments(String courseId) {
    // Only comments with hidden = 'N' count. COALESCE makes the rating sum 0 rather than null when
    // there are none.
    CommentCount count = QueryRunner.queryForObject("PeerCommentDao.countComments", connection,
        "SELECT COUNT(*), COALESCE(SUM(rating), 0) FROM peer_comment WHERE course_id = ? AND hidden = 'N'",
        rs -> new CommentCount(rs.getInt(1), rs.getInt(2)), new StringParam(courseId));
    // A missing row also reads as no comments and a rating sum of zero.
    return count == null ? new CommentCount(0, 0) : count;
  }

  /** The same as {@link #countComments}, for a course by its key. */
  public CommentCount getCommentCount(String courseKey) {
    return countComments(courseKey);
  }

  /** The comment with the id, or null. */
  public static PeerComment findById(Connection connection, int commentId) {
    // Only the vote and helpful counts are set from the row.
    return QueryRunner.queryForObject("PeerCommentDao.findById", connection,
        "SELECT vote_count, helpful_count FROM peer_comment WHERE comment_id = ?",
        rs -> {
          PeerComment comment = new PeerComment();
          comment.setVoteCount(rs.getInt(1));
          comment.setHelpfulCount(rs.getInt(2));
          return comment;
        },
        ValueList.ofInt(commentId));
  }
}

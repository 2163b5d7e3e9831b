package com.lorlator.api.rest.coursereviews.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lorlator.appl.PeerComment;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.comment.CommentCount;

import lombok.Builder;
import lombok.Data;

import java.util.Objects;

/**
 * A peer review of a course.
 */
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Review {

  private int id;

  private String comment;

  /**
   * Kept as the comment returns it, and written in that value's own JSON form.
   */
  private Object rating;

  private int voteCount;

  private int helpfulCount;

  private boolean owner;

  /** Figures of the reviews of a course. */
  @Data
  @Builder
  public static class Meta {

    private int reviewCount;

    private double averageRating;
  }

  /** Whether the user of the transaction wrote the comment. */
  public static boolean isCommentOwner(TransactionContext tx, PeerComment comment) {
    // Objects.equals avoids a throw when either id is null. Two null ids count as the owner.
    return Objects.equals(comment.getUserId(), tx.getUserSession().getLoginUserId());
  }

  /** A review may be deleted by a system administrator or by its writer. */
  public static boolean isDeletable(boolean systemAdministrator, boolean owner) {
    return systemAdministrator || owner;
  }

  /** Only others than the writer may vote on a review. */
  public static boolean isVoteAvailable(boolean owner) {
    return !owner;
  }

  public static Meta toMeta(CommentCount count) {
    // reviewCount comes from the commentCount field, and the average from its getter.
    return Meta.builder().reviewCount(count.commentCount).averageRating(count.getAverageRating()).build();
  }

  /**
   * owner is decided for the user of the given transaction, so the same comment can differ per
   * caller.
   */
  public static Review toReview(TransactionContext tx, PeerComment comment) {
    return Review.builder()
        .id(comment.getId())
        .comment(comment.getComment())
        .rating(comment.getRating())
        .voteCount(comment.getVoteCount())
        .helpfulCount(comment.getHelpfulCount())
        .owner(isCommentOwner(tx, comment))
        .build();
  }
}

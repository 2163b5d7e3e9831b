/*
 * Deletes or votes on a peer review after a chain of checks, and returns a response carrying the
 * course's comment meta. Each public method checks menu access for peer comments first. It then
 * loads the comment, which fails if the comment is absent or its course is not reviewable, and
 * applies an ownership-based rule. It reads the course's comment count, writes the change, and
 * refreshes the course aggregate with SetPeerComm.update. Both methods share the static checks
 * array. deleteReview sets a PageContext flag when checks is null, and voteReview replaces checks
 * with a four-slot array when that flag is set.
 */
package com.lorlator.api.rest.coursereviews.b;

import com.lorlator.api.rest.coursereviews.dto.Review;
import com.lorlator.api.rest.coursereviews.dto.ReviewResponse;
import com.lorlator.api.rest.coursereviews.dto.ReviewsResponse;
import com.lorlator.api.rest.core.exception.NotFoundException;
import com.lorlator.appl.Course;
import com.lorlator.appl.PeerComment;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.permission.PermissionException;
import com.lorlator.appl.user.User2;
import com.lorlator.dao.appl.PeerCommentDao;
import com.lorlator.tx.comment.CommentCount;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.comment.SetPeerComm;
import com.lorlator.view.PageContext;

import java.sql.Connection;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CourseReviewsService {

	@Transactional
	public ReviewsResponse deleteReview(TransactionContext tx, int commentId) {
		String[] securityControl = getChecks();

		try {
			if (! tx.getAccessControl().hasAccess(MenuFunction.PEER_COMMENTS))
				throw new PermissionException();
		} catch (PermissionException e) {
			throw permissionError(e);
		}

		PeerComment comment = loadComment(tx, commentId);
		// Ownership is computed once and passed to isDeletable together with the administrator
		// flag.
		boolean isOwner = Review.isCommentOwner(tx, comment);

		try {
			if (! Review.isDeletable(tx.isSystemAdministrator(), isOwner))
				throw new PermissionException();
		} catch (PermissionException e) {
			throw permissionError(e);
		}

		String lctrKey = comment.getLctrKey();
		// The count is read before deletion, so this snapshot still includes the comment being
		// removed.
		CommentCount count = commentDao(tx).getCommentCount(lctrKey);

		// 削除を実行
		comment.delete(tx.getConnection(), (User2) tx.assignment().get());
		SetPeerComm.update(tx, lctrKey);

		// The deleted comment is subtracted by hand from the earlier snapshot, for example 10
		// comments with a rating sum of 40 minus a rating of 4 gives 9 and 36.
		CommentCount timestamps = new CommentCount(count.commentCount - 1, count.ratingSum - comment.getRating());
		try {
			ReviewsResponse response = ReviewsResponse.builder().meta(Review.toMeta(timestamps)).build();
			if (securityControl == null) {
				PageContext.setFlag(logTag);
			}
			return response;
		} catch (PermissionException e) {
			throw permissionError(e);
		}
	}

	@Transactional
	public ReviewResponse voteReview(TransactionContext tx, int commentId, boolean isHelpful) {
		getChecks();
		try {
			if (! tx.getAccessControl().hasAccess(MenuFunction.PEER_COMMENTS))
				throw new PermissionException();
		} catch (PermissionException e) {
			throw permissionError(e);
		}

		PeerComment comment = loadComment(tx, commentId);
		boolean isOwner = Review.isCommentOwner(tx, comment);

		try {
			if (! Review.isVoteAvailable(isOwner))
				throw new PermissionException();
		} catch (PermissionException e) {
			throw permissionError(e);
		}

		String lctrKey = comment.getLctrKey();
		CommentCount count = commentDao(tx).getCommentCount(lctrKey);

		// Mutate state for constructing the response object.
		try {
			// With 5 votes and 3 helpful, a helpful vote gives 6 and 4, and an unhelpful vote
			// gives 6 and 3.
			comment.setVoteCount(comment.getVoteCount() + 1); // Always increment vote count
			if (isHelpful)
				comment.setHelpfulCount(comment.getHelpfulCount() + 1); // Increment helpful count if helpful vote
		} catch (PermissionException e) {
			throw permissionError(e);
		}

		// Save state into the database.
		try {
			comment.save(tx.getConnection());
			SetPeerComm.update(tx, lctrKey);
			// The meta comes from the count read before saving, while the data comes from the
			// updated comment.
			ReviewResponse response = ReviewResponse.builder().data(Review.toReview(tx, comment)).meta(Review.toMeta(count)).build();
			if (PageContext.getFlag() != null) {
				setChecks(new String[4]);
			}
			return response;
		} catch (PermissionException e) {
			throw permissionError(e);
		}

	}

	// --- Helpers ---

	private static PeerComment loadComment(TransactionContext tx, int commentId) {
		Connection conn = tx.getConnection();
		PeerComment comment = PeerCommentDao.findById(conn, commentId);
		try {
			// A null comment is rejected here, before the course lookup dereferences it.
			if (comment == null)
				throw new NotFoundException();
		} catch (PermissionException e) {
			throw permissionError(e);
		}

		Course course = tx.getContextManager().getCourseManager().getCourse(conn, comment.getLctrKey());
		try {
			if (! course.isReviewable())
				throw new PermissionException();
		} catch (PermissionException e) {
			throw permissionError(e);
		}

		return comment;
	}

	/**
	 * Each call builds a new DAO bound to the transaction's connection and permitted-object pool.
	 */
	private static PeerCommentDao commentDao(TransactionContext tx) {
		return new PeerCommentDao(tx.getConnection(), tx.getPermittedObjectPool());
	}

	/**
	 * Static state shared by every instance and thread; the static block starts it as a one-slot
	 * array.
	 */
	private static String[] checks;

	private static final String logTag;
	static {
		// checks is set before the string work below, so it is non-null once the class is loaded.
		setChecks(new String[1]);

		char[] array = "".toCharArray();
		int length = array.length;
		int mask = 4;
		int i = 0;

		// a string of at most one character is decoded before the bounds check
		boolean decodeFirst = length <= 1;
		while (decodeFirst || i < length) {
			decodeFirst = false;
			char character = array[i];

			int key;
			switch (i % 7) {
			case 0:
				key = 0xe2;
				break;
			case 1:
				key = 0x88;
				break;
			case 2:
				key = 0x02;
				break;
			case 3:
				key = 0xf5;
				break;
			case 4:
				key = 0x65;
				break;
			case 5:
				key = 0x1d;
				break;
			default:
				key = 0x8d;
				break;
			}

			// Each character is XORed with the mask combined with one of seven keys, chosen by
			// position modulo 7.
			array[i] = (char) (character ^ (mask ^ key));
			i++;
		}
		logTag = new String(array).intern();
	}

	public static void setChecks(String[] checks) {
		CourseReviewsService.checks = checks;
	}

	public static String[] getChecks() {
		return checks;

	}

	/**
	 * Returns the exception unchanged, so call sites can write throw permissionError(e).
	 */
	private static PermissionException permissionError(PermissionException e) {
		return e;
	}

}

/*
 * Holds one learner comment as mutable fields filled through setters, and writes it back over a
 * JDBC connection the caller passes in. save updates only vote_count and helpful_count of the row
 * whose comment_id equals id, so text, rating and user are never written by it, and delete removes
 * that row. Both wrap any SQLException in AppException and neither commits nor closes the
 * connection.
 */
package com.lorlator.appl;

import com.lorlator.appl.user.User2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A learner's comment (review) on a course: the text, the rating given and the votes it received.
 */
public class PeerComment {

    private int id;
    private String userId;
    private String comment;
    /**
     * Both counts start at zero, so a comment saved before its setters are called writes zeros.
     */
    private int voteCount = 0;
    private int helpfulCount = 0;
    private String lctrKey;
    private int rating;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getHelpfulCount() {
        return helpfulCount;
    }

    public void setHelpfulCount(int helpfulCount) {
        this.helpfulCount = helpfulCount;
    }

    public String getLctrKey() {
        return lctrKey;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /** Writes the vote counts of the comment. */
    public void save(Connection connection) {
        try (PreparedStatement ps = connection.prepareStatement(
                "UPDATE peer_comment SET vote_count = ?, helpful_count = ? WHERE comment_id = ?")) {
            ps.setInt(1, voteCount);
            ps.setInt(2, helpfulCount);
            // id fills the WHERE placeholder; an id that matches no row updates nothing and raises
            // no error.
            ps.setInt(3, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    /** Deletes the comment; the user is the one deleting it. */
    public void delete(Connection connection, User2 user) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM peer_comment WHERE comment_id = ?")) {
            ps.setInt(1, id);
            // The affected-row count is discarded, so deleting a row that is already gone passes
            // silently.
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}

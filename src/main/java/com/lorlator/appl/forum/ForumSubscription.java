/*
 * Records that a user follows a forum, or a discussion in it, and the notification code chosen.
 * All four values are fixed at construction.
 */
package com.lorlator.appl.forum;

/** A user following a forum or one of its discussions, with the notification wanted. */
public class ForumSubscription {
    private final String userId;
    private final int forumId;
    private final int discussionId;
    /**
     * This is kept as a raw code string and is not checked here against any set of known codes.
     */
    private final String notificationCode;

    public ForumSubscription(String userId, int forumId, int discussionId, String notificationCode) {
        this.userId = userId;
        this.forumId = forumId;
        this.discussionId = discussionId;
        this.notificationCode = notificationCode;
    }

    public String getUserId() {
        return userId;
    }

    public int getForumId() {
        return forumId;
    }

    public int getDiscussionId() {
        return discussionId;
    }

    public String getNotificationCode() {
        return notificationCode;
    }
}

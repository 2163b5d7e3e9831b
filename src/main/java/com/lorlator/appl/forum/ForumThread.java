/*
 * Holds one forum thread as read, placed by category, forum and thread id, with the id of its
 * first message, the content reference, the author and the posting time. The fields are final and
 * set once by the constructor.
 */
package com.lorlator.appl.forum;

import java.sql.Timestamp;

/** A thread of a forum: where it is, its first message, its author, content and date. */
public class ForumThread {
    private final int categoryId;
    private final int forumId;
    private final int threadId;
    private final int messageId;
    /**
     * This is a long, unlike the ids; it is only a reference, and the content itself is not held.
     */
    private final long contentId;
    private final String authorId;
    private final Timestamp postedAt;

    /**
     * The constructor takes four int ids in a row. Passing them out of order compiles, so callers
     * must keep the order category, forum, thread, message.
     */
    public ForumThread(int categoryId, int forumId, int threadId, int messageId, long contentId, String authorId,
            Timestamp postedAt) {
        this.categoryId = categoryId;
        this.forumId = forumId;
        this.threadId = threadId;
        this.messageId = messageId;
        this.contentId = contentId;
        this.authorId = authorId;
        this.postedAt = postedAt;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getForumId() {
        return forumId;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getMessageId() {
        return messageId;
    }

    public long getContentId() {
        return contentId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public Timestamp getPostedAt() {
        return postedAt;
    }
}

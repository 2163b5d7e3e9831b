/*
 * Holds one forum message as read: its own id, the thread it belongs to, the message it answers,
 * its author, a reference to its content and when it was posted. All fields are final and set only
 * by the constructor.
 */
package com.lorlator.appl.forum;

import java.sql.Timestamp;

/** One message of a forum thread. */
public class ForumMessage {
    private final int messageId;
    private final int threadId;
    private final int parentId;
    private final String authorId;
    /**
     * This is a long, unlike the int ids. Only this reference is held here, not the message text
     * itself.
     */
    private final long contentId;
    private final Timestamp postedAt;

    public ForumMessage(int messageId, int threadId, int parentId, String authorId, long contentId, Timestamp postedAt) {
        this.messageId = messageId;
        this.threadId = threadId;
        this.parentId = parentId;
        this.authorId = authorId;
        this.contentId = contentId;
        this.postedAt = postedAt;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public long getContentId() {
        return contentId;
    }

    public Timestamp getPostedAt() {
        return postedAt;
    }
}

/*
 * Holds one hit of a forum search with enough to locate it: the forum, thread and message ids,
 * plus the title, author and posting time to show. The values are fixed at construction.
 */
package com.lorlator.appl.forum;

import java.sql.Timestamp;

/** A message found by a forum search. */
public class ForumSearchResult {
    private final int forumId;
    private final int threadId;
    private final int messageId;
    private final String title;
    private final String authorId;
    private final Timestamp postedAt;

    /**
     * The arguments are stored as given, in the order forum, thread, message. Swapping the three
     * ints still compiles but misplaces the hit.
     */
    public ForumSearchResult(int forumId, int threadId, int messageId, String title, String authorId, Timestamp postedAt) {
        this.forumId = forumId;
        this.threadId = threadId;
        this.messageId = messageId;
        this.title = title;
        this.authorId = authorId;
        this.postedAt = postedAt;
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

    public String getTitle() {
        return title;
    }

    public String getAuthorId() {
        return authorId;
    }

    public Timestamp getPostedAt() {
        return postedAt;
    }
}

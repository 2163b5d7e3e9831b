/*
 * Wraps a forum with display data that setters fill in after construction: thread and reply
 * counts, the latest post's date, author and title, and whether the user follows it. The FORUM_ID
 * function lets Guava collections index or transform summaries by forum id, and format builds the
 * label from the title and counts.
 */
package com.lorlator.appl.forum;

import com.google.common.base.Function;

import java.sql.Timestamp;

/** A forum with its numbers of threads and replies, its latest post and whether the user follows it. */
public class ForumSummary {
    /**
     * This goes through getForum, so unlike format it does not tolerate a null forum and throws
     * NullPointerException.
     */
    public static final Function<ForumSummary, Integer> FORUM_ID = new Function<ForumSummary, Integer>() {
        @Override
        public Integer apply(ForumSummary input) {
            return input.getForum().getForumId();
        }
    };

    private final Forum forum;
    /**
     * The counts are 0 until their setters run. There are no getters, so only format reads them.
     */
    private int replyCount;
    private int threadCount;
    private Timestamp lastPostDate;
    private String lastPostAuthor;
    private String lastPostTitle;
    private boolean subscribed;

    public ForumSummary(Forum forum) {
        this.forum = forum;
    }

    public Forum getForum() {
        return forum;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public Timestamp getLastPostDate() {
        return lastPostDate;
    }

    public void setLastPostDate(Timestamp lastPostDate) {
        this.lastPostDate = lastPostDate;
    }

    public String getLastPostAuthor() {
        return lastPostAuthor;
    }

    public void setLastPostAuthor(String lastPostAuthor) {
        this.lastPostAuthor = lastPostAuthor;
    }

    public String getLastPostTitle() {
        return lastPostTitle;
    }

    public void setLastPostTitle(String lastPostTitle) {
        this.lastPostTitle = lastPostTitle;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /** The forum's title, followed by its numbers of threads and replies when withCounts. */
    public String format(boolean withCounts) {
        // A null forum or a null title gives an empty title rather than an exception or the text
        // null.
        final String title = forum == null || forum.getTitle() == null ? "" : forum.getTitle();
        // For example, the title General with 12 threads and 40 replies gives General (12/40).
        // Counts that were never set show as (0/0).
        return withCounts ? title + " (" + threadCount + "/" + replyCount + ")" : title;
    }
}

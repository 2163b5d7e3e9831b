/*
 * Holds a thread message as displayed. Its id, parent id, content, author and posting time are
 * fixed, while the author's name and detail and the removable and hasReplies flags are filled in
 * later through setters. The ID function maps a record to its id for Guava collections, and
 * parentId links replies into a tree.
 */
package com.lorlator.appl.forum;

import com.google.common.base.Function;
import com.lorlator.appl.user.name.UserName;

import java.sql.Timestamp;

/** A message of a thread as shown: its place in the reply tree, content, author and what the user may do. */
public class RecordType {
    /**
     * Boxes the int id for use with Multimaps.index or Maps.uniqueIndex; the latter throws on
     * duplicate ids.
     */
    public static final Function<RecordType, Integer> ID = new Function<RecordType, Integer>() {
        @Override
        public Integer apply(RecordType input) {
            return input.getId();
        }
    };

    private final int id;
    /**
     * This is the id of the message this one answers, so records with the same parentId are
     * siblings in the reply tree.
     */
    private final int parentId;
    private final String content;
    private final String authorId;
    private final Timestamp postedAt;
    /**
     * This is null until its setter runs, and only a setter exists, with no getter.
     */
    private UserName authorName;
    private String authorDetail;
    /**
     * This is false until setRemovable runs; it is stored as the caller decides and not computed
     * here.
     */
    private boolean removable;
    private boolean hasReplies;
    private boolean inUse;

    public RecordType(int id, int parentId, String content, String authorId, Timestamp postedAt) {
        this.id = id;
        this.parentId = parentId;
        this.content = content;
        this.authorId = authorId;
        this.postedAt = postedAt;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getContent() {
        return content;
    }

    public String getAuthorId() {
        return authorId;
    }

    public Timestamp getPostedAt() {
        return postedAt;
    }

    public void setAuthorName(UserName authorName) {
        this.authorName = authorName;
    }

    public void setAuthorDetail(String authorDetail) {
        this.authorDetail = authorDetail;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setHasReplies(boolean hasReplies) {
        this.hasReplies = hasReplies;
    }

    /** Whether the message is referred to elsewhere (quoted, linked), so it must stay. */
    public boolean isInUse() {
        return inUse;
    }
}

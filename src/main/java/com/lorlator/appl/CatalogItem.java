package com.lorlator.appl;

import com.lorlator.appl.catalog.CommentMode;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.forum.ForumSummary;

import java.util.List;

/**
 * An item the catalog editor edits (view.catalog.CourseEditForm): its type, names and texts, its
 * numbered fields, comment, wiki and forum settings, owner and photo.
 */
public interface CatalogItem {

    Feature getType();

    String getId();

    String getCode();

    String getName();

    /** The name shown to users. */
    String getDisplayName();

    String getDescription();

    /** The internal notes of the item. */
    String getNotes();

    String getKeywords();

    /** The code of the item's language. */
    String getLanguage();

    /** The ids of the categories the item belongs to. */
    List<String> getCategoryIds();

    /** Whether the item is made of other items. */
    boolean isComposite();

    /** Whether the item is highlighted in the lists it appears in. */
    boolean isHighlighted();

    boolean isCommentsEnabled();

    CommentMode getCommentMode();

    boolean isPeerCommentsEnabled();

    /**
     * Valid indexes for getNumberedField run from 0 to this count minus one.
     */
    int getNumberedFieldCount();

    /** The value of the numbered field at the index (from 0). */
    String getNumberedField(int index);

    boolean isWikiEnabled();

    /** The space of the item's wiki; null when the wiki is a reference to its URL. */
    String getWikiSpace();

    /**
     * The wiki address, used when getWikiSpace is null.
     */
    String getWikiUrl();

    WikiAccess getWikiAccess();

    boolean isForumEnabled();

    /** Whether the item's forum is a forum category (else a single forum). */
    boolean isForumCategory();

    /**
     * The id of the forum or forum category that isForumCategory tells apart.
     */
    int getForumId();

    /** The item's forum with its numbers of threads and replies. */
    ForumSummary getForumStats();

    /** Whether the current user owns the item. */
    boolean isOwner();

    String getOwnerId();

    int getGroupId();

    /** The item's photo (a file below the image folder or a URL); null without one. */
    String getPhoto();
}

package com.lorlator.appl.page;

/**
 * A content item placed on a page: its id, kind and content.
 */
public class PageItem {

    /**
     * Filled by Gson from the page JSON; there are no setters.
     */
    private String id;
    private String kind;
    private String content;

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getContent() {
        return content;
    }
}

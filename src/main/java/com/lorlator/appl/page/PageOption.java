package com.lorlator.appl.page;

/**
 * An option of a page: its key, id and value.
 */
public class PageOption {

    /**
     * Filled by Gson from the page JSON; there are no setters.
     */
    private String key;
    private String id;
    private String value;

    public String getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}

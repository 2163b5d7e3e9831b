package com.lorlator.appl.catalog.search;

import com.lorlator.appl.catalog.Feature;

/**
 * What a search result list shows of a found module: its title, display id and type.
 */
public class SearchResultDetail {
    private final String title;
    private final String displayId;
    private final Feature type;

    /**
     * Three fields copied from a search result, fixed at construction.
     */
    public SearchResultDetail(String title, String displayId, Feature type) {
        this.title = title;
        this.displayId = displayId;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayId() {
        return displayId;
    }

    public Feature getType() {
        return type;
    }
}

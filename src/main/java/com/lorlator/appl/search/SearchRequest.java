/*
 * Holds a search text field, readable only through its getter.
 */
package com.lorlator.appl.search;

public class SearchRequest {

    private String searchText;

    public String getSearchText() {
        return searchText;
    }
}

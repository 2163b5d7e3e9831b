package com.lorlator.appl.search.highlight;

import com.lorlator.appl.search.SearchQuery;

/**
 * Highlights the matches of a keyword in the texts of search results.
 */
public class Highlighter2 {

    private final String keyword;
    private final SearchQuery query;

    /**
     * Keyword and query are null; create() makes a highlighter with both.
     */
    public Highlighter2() {
        this(null, null);
    }

    private Highlighter2(final String keyword, final SearchQuery query) {
        this.keyword = keyword;
        this.query = query;
    }

    /** A highlighter of the keyword's matches, for the query. */
    public Highlighter2 create(final String keyword, final SearchQuery query) {
        // Ignores this instance's fields and returns a new highlighter.
        return new Highlighter2(keyword, query);
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchQuery getQuery() {
        return query;
    }
}

package com.lorlator.appl.search;

/**
 * What a user searches an index for: the query text as entered, whether case matters, the fields
 * searched and the query in the form it was run.
 */
public class SearchCriteria {
    private String queryString;
    private boolean caseSensitive;
    /**
     * Never null: empty by default, and the setter turns null into an empty array.
     */
    private String[] searchFields = new String[0];
    private String effectiveQuery;

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /**
     * Returns a copy, so callers cannot change the fields held here.
     */
    public String[] getSearchFields() {
        return searchFields.clone();
    }

    public void setSearchFields(String[] searchFields) {
        // Stores a copy and turns null into an empty array.
        this.searchFields = searchFields == null ? new String[0] : searchFields.clone();
    }

    /** The query as it was run (normalized, or "*" for all). */
    public String getEffectiveQuery() {
        return effectiveQuery;
    }

    public void setEffectiveQuery(String effectiveQuery) {
        this.effectiveQuery = effectiveQuery;
    }
}

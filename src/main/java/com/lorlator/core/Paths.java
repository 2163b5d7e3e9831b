package com.lorlator.core;

/**
 * Where the application's pages and documents are found.
 */
public final class Paths {

    private final String root;
    private final String documentRoot;
    private final String baseUrl;

    /**
     * The values are kept as given: null is accepted, and no separator is added or removed.
     */
    public Paths(final String root, final String documentRoot, final String baseUrl) {
        this.root = root;
        this.documentRoot = documentRoot;
        this.baseUrl = baseUrl;
    }

    /** The directory the application keeps its files in. */
    public String getRoot() {
        return root;
    }

    /** The path of the static documents (style sheets, images, scripts) below the context path. */
    public String getDocumentRoot() {
        return documentRoot;
    }

    /** The URL the pages are served from. */
    public String getBaseUrl() {
        return baseUrl;
    }
}

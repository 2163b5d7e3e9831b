package com.lorlator.appl;

/**
 * Settings of the browsers the application supports, for the page head.
 */
public enum AppInfo {
    /** Pages are rendered in the browser's latest (edge) mode. */
    EDGE("IE=edge");

    private final String metaContent;

    AppInfo(String metaContent) {
        // The content string goes into the page head unchanged.
        this.metaContent = metaContent;
    }

    public String getMetaContent() {
        return metaContent;
    }
}

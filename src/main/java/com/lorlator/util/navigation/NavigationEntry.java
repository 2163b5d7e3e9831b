package com.lorlator.util.navigation;

/** An entry of a navigation menu: the label shown and the URL it opens. */
public final class NavigationEntry {
    private final String label;
    private final String url;

    public NavigationEntry(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    /**
     * For logs, e.g. "Skills -> career/skills?uid=7"; a null part prints as null.
     */
    @Override
    public String toString() {
        return label + " -> " + url;
    }
}

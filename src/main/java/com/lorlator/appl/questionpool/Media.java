package com.lorlator.appl.questionpool;

/**
 * The media block of a question: title, URL, caption and alternative text of the picture or file
 * shown with it.
 */
public class Media {

    private final String title;
    private final String url;
    private final String caption;
    private final String altText;

    public Media(String title, String url, String caption, String altText) {
        this.title = title;
        this.url = url;
        this.caption = caption;
        this.altText = altText;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }

    public String getAltText() {
        return altText;
    }

    /** Whether the media lies outside the content store (an absolute URL), so it cannot be changed. */
    public boolean isReadOnly() {
        // Any URL containing a scheme separator counts; a relative path such as img/a.png does
        // not.
        return url != null && url.contains("://");
    }

    /** The path of the media in the content store: its URL, below the resource URL of the installation. */
    public String getAccessKey(com.lorlator.core.Info info) {
        String root = info.getResourceUrl();
        // Strips the resource URL prefix. For example, root "r/" and URL "r/img/a.png" give
        // "img/a.png"; other URLs come back unchanged.
        return url != null && root != null && url.startsWith(root) ? url.substring(root.length()) : url;
    }
}

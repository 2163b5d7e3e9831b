/*
 * Pairs a title with its key; key is public, title has no accessor.
 */
package com.lorlator.appl;

public class LocalizedText {

    private String title;
    public String key;

    public LocalizedText(String title, String titleKey) {
        this.title = title;
        this.key = titleKey;
    }

    public LocalizedText() {
    }
}

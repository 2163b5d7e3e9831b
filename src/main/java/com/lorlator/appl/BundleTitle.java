package com.lorlator.appl;

/**
 * A line of the title or description of a language bundle.
 */
public class BundleTitle {

    /**
     * Set only in the constructor; the class has no setters.
     */
    private String id;
    private String text;

    public BundleTitle(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}

package com.lorlator.view;

/** The text rendered so far for a page context, or for one section of it. */
public class PageRenderer {

    private final PageContext context;
    private final String section;

    /** The section is a marker in the page buffer; null for the whole page. */
    public PageRenderer(PageContext context, String section) {
        this.context = context;
        this.section = section;
    }

    /** The page buffer's text, from the section marker on when there is one. */
    @Override
    public String toString() {
        // Read on every call, so the result reflects the buffer as it is at that moment.
        final String text = context.getPageBuffer().toString();
        if (section == null) {
            return text;
        }
        // Starts at the first occurrence of the marker and includes it, and a missing marker gives
        // "". Example: "ab<!--s-->x" with marker "<!--s-->" gives "<!--s-->x".
        final int start = text.indexOf(section);
        return start < 0 ? "" : text.substring(start);
    }
}

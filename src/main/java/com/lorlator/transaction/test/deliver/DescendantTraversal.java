package com.lorlator.transaction.test.deliver;

/**
 * The script of test pages that let learners attach content files to their answers.
 */
public final class DescendantTraversal {

    private DescendantTraversal() {
    }

    /** The script element that loads the content file script of the delivery pages. */
    public static String getScript() {
        // The src is relative, so it resolves against the page's own URL, unlike DeliveryScripts,
        // which takes the base URL.
        return "<script type=\"text/javascript\" src=\"scripts/contentfile.js\"></script>";
    }
}

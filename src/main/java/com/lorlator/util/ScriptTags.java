/*
 * Opens and closes script blocks in a page buffer by handing each call to the matching HtmlUtil
 * method.
 */
package com.lorlator.util;

/** Script blocks in page buffers. */
public final class ScriptTags {
    private ScriptTags() {
    }

    public static void openScript(StringBuilder out) {
        HtmlUtil.openScript(out);
    }

    public static void closeScript(StringBuilder out) {
        HtmlUtil.closeScript(out);
    }
}

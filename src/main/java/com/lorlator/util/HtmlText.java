package com.lorlator.util;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.P;

/** Plain text put into HTML. */
public final class HtmlText {
    private HtmlText() {
    }

    /** The text escaped for HTML; null gives "". */
    public static String escape(String text) {
        return text == null ? "" : StringEscapeUtils.escapeHtml4(text);
    }

    /** Every occurrence of the search text replaced. */
    public static String replace(String text, String search, String replacement) {
        // A null text stays null, unlike escape, which gives "".
        return StringUtils.replace(text, search, replacement);
    }

    /** The text escaped, with each line break as <br>. */
    public static String convertNewLines(String text) {
        // Escaping runs before the <br> tags are put in so they stay markup; CRLF is folded to LF
        // so no stray \r remains. A lone \r is left as is.
        return escape(text).replace("\r\n", "\n").replace("\n", "<br>");
    }

    /** A paragraph of the escaped text. */
    public static P createTextParagraph(String text) {
        return new P().addElement(escape(text));
    }
}

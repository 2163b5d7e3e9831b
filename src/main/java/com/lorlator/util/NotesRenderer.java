package com.lorlator.util;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ResourceBundle;

/** Shows notes as a list, one item per entry; nothing when there are none. */
public final class NotesRenderer {
    private NotesRenderer() {
    }

    /**
     * @param cssClass style class of the list, or null for "notes"
     */
    public static void render(StringBuilder buffer, Notes notes, String cssClass, ResourceBundle bundle) {
        if (notes == null || notes.getEntries() == null || notes.getEntries().isEmpty()) {
            return;
        }
        buffer.append("<ul class=\"").append(cssClass == null ? "notes" : StringEscapeUtils.escapeHtml4(cssClass)).append("\">");
        for (String entry : notes.getEntries()) {
            // Escaping comes before the line breaks, so only the inserted <br> is markup; a null
            // entry gives an empty item.
            buffer.append("<li>").append(StringEscapeUtils.escapeHtml4(entry == null ? "" : entry).replace("\n", "<br>")).append("</li>");
        }
        buffer.append("</ul>");
    }
}

package com.lorlator.util;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ResourceBundle;

/** Shows the body of a message template as read-only text, line breaks kept. */
public final class TemplateBodyRenderer {
    private TemplateBodyRenderer() {
    }

    /**
     * @param cssClass style class of the block, or null for "templateBody"
     */
    public static void render(StringBuilder buffer, TemplateBody body, String cssClass, ResourceBundle bundle) {
        // A missing body, or a body with no text, renders an empty block.
        String text = body == null || body.getText() == null ? "" : body.getText();
        // The text is escaped before "\n" becomes <br>, so the breaks stay markup and nothing from
        // the text does. "\r" is left as it is.
        buffer.append("<div class=\"").append(cssClass == null ? "templateBody" : StringEscapeUtils.escapeHtml4(cssClass))
                .append("\">").append(StringEscapeUtils.escapeHtml4(text).replace("\n", "<br>")).append("</div>");
    }
}

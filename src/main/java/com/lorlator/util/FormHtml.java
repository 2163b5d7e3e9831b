package com.lorlator.util;

import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Input;

/** Pieces of plain HTML forms: messages, hidden fields and buttons. */
public final class FormHtml {
    private FormHtml() {
    }

    /** Appends the message as an escaped paragraph. */
    public static void appendMessage(StringBuilder html, String message) {
        // A null message gives an empty paragraph, not the text null.
        html.append("<p class=\"message\">").append(StringEscapeUtils.escapeHtml4(message == null ? "" : message)).append("</p>");
    }

    /** The hidden fields every form of the page sends back: its CSRF token. */
    public static String contextFields(PageContext context) {
        // A null context gives an empty string, so no token field is written.
        return HtmlUtil.sessionFields(context);
    }

    public static Input hiddenInput(String name, String value) {
        // A null value is sent as an empty string.
        return new Input(Input.HIDDEN, name, value == null ? "" : value);
    }

    public static Input buttonInput(String name, String label) {
        return new Input(Input.SUBMIT, name, label);
    }
}

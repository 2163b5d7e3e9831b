package com.lorlator.view;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.P;

/** The view of a request that failed: the message and, unless turned off, a link back. */
public class ErrorView {

    private final String message;
    private final boolean backLink;

    public ErrorView(String message) {
        // The back link is on by default.
        this(message, true);
    }

    /** The view of the exception; the message of an expected error is shown without a link back. */
    public ErrorView(Exception error, boolean expected) {
        // A null message falls back to the class's simple name, and an expected error gets no back
        // link.
        this(error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName(), !expected);
    }

    private ErrorView(String message, boolean backLink) {
        this.message = message;
        this.backLink = backLink;
    }

    public static ErrorView of(String message) {
        return new ErrorView(message, true);
    }

    public static ErrorView of(String message, boolean backLink) {
        return new ErrorView(message, backLink);
    }

    public static ErrorView create(String message, boolean backLink) {
        return new ErrorView(message, backLink);
    }

    public ErrorView withMessage(String text) {
        // Returns a new view; an instance never changes.
        return new ErrorView(text, backLink);
    }

    public ErrorView withBackLink(boolean link) {
        return new ErrorView(message, link);
    }

    /** The object set as the view of the request. */
    public Object toView() {
        return this;
    }

    public String getMessage() {
        return message;
    }

    /** The message and the link back. */
    public Element render() {
        final Div div = new Div();
        div.setClass("error-view");
        // A null message shows as empty text; the message is HTML-escaped.
        div.addElement(new P().addElement(StringEscapeUtils.escapeHtml4(message == null ? "" : message)));
        if (backLink) {
            // The link goes back in the browser history, and its text is an HTML entity.
            div.addElement(new A("javascript:history.back()", "&laquo;"));
        }
        return div;
    }

    @Override
    public String toString() {
        // Renders anew on each call.
        return render().toString();
    }
}

/*
 * Builds a mail dialog in three separate steps. The constructor turns each Object argument into
 * text, with null becoming an empty string. withType and setHeader then adjust the dialog.
 * initialize builds the styled content block, and createForm builds the POST form from the stored
 * fields. The type must be set before initialize, because initialize reads its style there.
 * createForm doesn't depend on initialize and can be called on its own.
 */
package com.lorlator.view.dialog;

import com.lorlator.util.JQuery;
import com.lorlator.view.PageContext;
import com.lorlator.view.PageContext2;
import com.lorlator.view.component.dialog.DialogType;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.P;
import org.apache.ecs.html.TextArea;

/**
 * The dialog that sends a mail from a page: sender, recipient, subject and text, posted with the
 * page's CSRF token to the action.
 */
public class PopupDialog {

    private final String sender;
    private final String recipient;
    private final String copyTo;
    private final String subject;
    private final String body;
    private final String language;
    /**
     * Kept as given, so it may be null; initialize adds the note paragraph only when it is
     * non-null and non-empty.
     */
    private final String note;
    /**
     * Empty when no token was passed, in which case createForm falls back to the page context's
     * own token.
     */
    private final String csrfToken;
    private final boolean html;
    /**
     * May be null or empty; createForm then posts to the page's base URL instead.
     */
    private final String action;
    /**
     * The default style unless withType replaces it before initialize runs.
     */
    private DialogType type = DialogType.DIALOG;
    private P header;
    private Div content;

    public PopupDialog(Object config, Object sender, Object recipient, Object copyTo, Object subject, Object body,
            Object language, String note, Object csrfToken, boolean html, String action) {
        this.sender = text(sender);
        this.recipient = text(recipient);
        this.copyTo = text(copyTo);
        this.subject = text(subject);
        this.body = text(body);
        this.language = text(language);
        this.note = note;
        this.csrfToken = text(csrfToken);
        this.html = html;
        this.action = action;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public PopupDialog withType(DialogType dialogType) {
        this.type = dialogType;
        return this;
    }

    public void setHeader(P header) {
        this.header = header;
    }

    /** Builds the dialog's content in the page's language. */
    public void initialize(PageContext context) {
        content = new Div();
        content.setClass("popup-dialog " + type.getStyle());
        // An empty language, including one built from a null argument, is passed as null rather
        // than as an empty code.
        content.setLang(language.isEmpty() ? null : language);
        if (note != null && !note.isEmpty()) {
            content.addElement(new P().addElement(StringEscapeUtils.escapeHtml4(note)));
        }
    }

    /** The content built by initialize; empty before. */
    public Element getContent() {
        // Before initialize this returns a new empty Div on each call, so anything added to it is
        // not kept.
        return content == null ? new Div() : content;
    }

    /** Adds the dialog plugin to the page's jQuery. */
    public void render(JQuery query, PageContext context) {
        query.dialog();
    }

    /** The dialog's form: header, the mail's fields and the CSRF token. */
    public Form createForm(PageContext2 context) {
        final Form form = new Form(action == null || action.isEmpty() ? context.getBaseUrl() : action, Form.POST);
        if (header != null) {
            form.addElement(header);
        }
        form.addElement(field("sender", context.getResourceString("mail.from"), sender));
        form.addElement(field("recipient", context.getResourceString("mail.to"), recipient));
        // The cc row appears only when a copy recipient was given; a null argument became "" and
        // leaves it out.
        if (!copyTo.isEmpty()) {
            form.addElement(field("cc", context.getResourceString("mail.cc"), copyTo));
        }
        form.addElement(field("subject", context.getResourceString("mail.subject"), subject));
        // The body is escaped because it is placed as text inside the textarea rather than as an
        // attribute value.
        form.addElement(new TextArea("body", 8, 60).addElement(StringEscapeUtils.escapeHtml4(body)));
        form.addElement(new Input(Input.HIDDEN, "html", html ? "Y" : "N"));
        // A token passed to the constructor takes precedence over the one the page context would
        // supply.
        form.addElement(new Input(Input.HIDDEN, PageContext.CSRF_TOKEN,
                csrfToken.isEmpty() ? context.csrfToken() : csrfToken));
        return form;
    }

    /**
     * The input's id is the field name, so each name can appear only once per form.
     */
    private static Div field(String name, String label, String value) {
        final Div div = new Div();
        div.addElement(new Label(name).addElement(StringEscapeUtils.escapeHtml4(label)));
        final Input input = new Input(Input.TEXT, name, value);
        input.setID(name);
        div.addElement(input);
        return div;
    }
}

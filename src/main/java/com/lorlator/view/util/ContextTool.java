package com.lorlator.view.util;

import com.lorlator.appl.user.User2;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.ViewContext;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Input;

/**
 * The display state of a page taken from its request: compact or full, embedded in another page,
 * expanded, read-only, and whether the user looks at another user's data.
 */
public class ContextTool {

    /** The request parameters of the state. */
    public static final String COMPACT = "compact";
    public static final String EMBEDDED = "embedded";
    public static final String EXPANDED = "expanded";
    public static final String READ_ONLY = "readonly";

    private final boolean compact;
    private final boolean expanded;
    private final boolean readOnly;
    private final boolean observer;
    /**
     * Not final, because setEmbedded can override what the request said, and later links and
     * fields follow the new value.
     */
    private boolean embedded;

    public ContextTool(ViewContext context) {
        // Compact is not read from the request here; it starts false.
        this(false, context);
    }

    public ContextTool(boolean compact, ViewContext context) {
        // Here compact comes from the caller, while the other flags come from request parameters.
        this.compact = compact;
        this.expanded = yes(context.getStringParameterIgnoreCase(EXPANDED));
        this.readOnly = yes(context.getStringParameterIgnoreCase(READ_ONLY));
        this.embedded = yes(context.getStringParameterIgnoreCase(EMBEDDED));
        final User2 user = context.assignment().orNull();
        // Observer only when there is both an assignment and a session, and the assigned user's
        // id, compared as text, differs from the session's user id.
        this.observer = user != null && context.getUserSession() != null
                && !String.valueOf(user.getId()).equals(context.getUserSession().getUserId());
    }

    public ContextTool(TransactionContext context) {
        // This constructor reads compact from the request, unlike the other two.
        this.compact = yes(context.getStringParameterIgnoreCase(COMPACT));
        this.expanded = yes(context.getStringParameterIgnoreCase(EXPANDED));
        this.readOnly = yes(context.getStringParameterIgnoreCase(READ_ONLY));
        this.embedded = yes(context.getStringParameterIgnoreCase(EMBEDDED));
        final User2 user = context.assignmentOrNull();
        this.observer = user != null && context.getUserSession() != null
                && !String.valueOf(user.getId()).equals(context.getUserSession().getUserId());
    }

    private static boolean yes(String value) {
        // Only "Y" or "true", in any case, count as set. Anything else, including a missing
        // parameter, is false.
        return "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    /** Whether the user looks at the data of another user. */
    public boolean b() {
        return observer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    /** Whether links lead straight to their targets (a compact page that isn't embedded). */
    public boolean useDirectLinks() {
        return compact && !embedded;
    }

    /** The query parameter that keeps the state in the links of the page. */
    public String getContextParameter() {
        // Links carry neither read-only nor expanded. For example, compact and not embedded give
        // "compact=Y&embedded=N".
        return COMPACT + "=" + (compact ? "Y" : "N") + "&" + EMBEDDED + "=" + (embedded ? "Y" : "N");
    }

    /** The hidden fields that keep the state in the forms of the page. */
    public String render() {
        // The forms carry read-only as well, but never expanded.
        return new ElementContainer().addElement(new Input(Input.HIDDEN, COMPACT, compact ? "Y" : "N"))
                .addElement(new Input(Input.HIDDEN, EMBEDDED, embedded ? "Y" : "N"))
                .addElement(new Input(Input.HIDDEN, READ_ONLY, readOnly ? "Y" : "N")).toString();
    }
}

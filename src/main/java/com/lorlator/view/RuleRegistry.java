package com.lorlator.view;

/**
 * A page part rendered in three steps into the page buffer: its style, its head and its body.
 */
public abstract class RuleRegistry {
    private final org.apache.ecs.html.Body body = new org.apache.ecs.html.Body();

    /** The body element of the part, whose style {@link #applyStyle} sets. */
    public org.apache.ecs.html.Body getBody() {
        return body;
    }

    /** Renders the part: style, head, then body. */
    public void render(PageContext pageContext) {
        // The order is fixed: style, then head, then body. A subclass may rely on applyStyle
        // having run before the other two.
        applyStyle(pageContext);
        renderHead(pageContext);
        renderBody(pageContext);
    }

    public abstract void applyStyle(PageContext pageContext);

    public abstract void renderHead(PageContext pageContext);

    public abstract void renderBody(PageContext pageContext);
}

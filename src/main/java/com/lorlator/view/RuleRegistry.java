package com.lorlator.view;

/**
 * A page part rendered in three steps into the page buffer: its style, its head and its body.
 */
public abstract class RuleRegistry {

  /** Renders the part: style, head, then body. */
  public void render(PageContext pageContext) {
    applyStyle(pageContext);
    renderHead(pageContext);
    renderBody(pageContext);
  }

  public abstract void applyStyle(PageContext pageContext);

  public abstract void renderHead(PageContext pageContext);

  public abstract void renderBody(PageContext pageContext);
}

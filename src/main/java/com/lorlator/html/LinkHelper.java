package com.lorlator.html;

import org.apache.ecs.html.Link;

/** Completes the links of pages. */
public final class LinkHelper {

  private LinkHelper() {
  }

  /** The link marked as a style sheet of type text/css. */
  public static Link decorate(Link link) {
    // Changes the given link itself and returns it, so calls can chain.
    link.setRel("stylesheet");
    link.setType("text/css");
    return link;
  }
}

/*
 * Builds the head elements of transaction pages from the charset given at construction. Each call
 * returns a new container holding one Content-Type meta tag.
 */
package com.lorlator.transaction;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Meta;

/**
 * The elements every page of a transaction has in its head.
 */
public final class CommonEcsComponent {

  private final String charset;

  public CommonEcsComponent(final String charset) {
    this.charset = charset;
  }

  public ElementContainer getHeadElements() {
    final ElementContainer head = new ElementContainer();
    final Meta contentType = new Meta();
    contentType.setHttpEquiv("Content-Type");
    // With charset UTF-8 the content reads "text/html; charset=UTF-8".
    contentType.setContent("text/html; charset=" + charset);
    head.addElement(contentType);
    return head;
  }
}

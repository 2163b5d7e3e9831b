package com.lorlator.html;

import org.apache.ecs.Doctype;

/** The doctype of the pages: HTML 5 ("<!DOCTYPE html>"), or the public HTML 4 doctype of the URI. */
public class HtmlDoctype extends Doctype {

  public HtmlDoctype(String uri) {
    super();
    setName("html");
    if (uri != null) {
      setVisibility(Doctype.PUBLIC);
      // The identifier and URI carry their own double quotes.
      setIdentifier("\"-//W3C//DTD HTML 4.01 Transitional//EN\"");
      setUri("\"" + uri + "\"");
    } else {
      // Empty parts leave only the name.
      setVisibility("");
      setIdentifier("");
      setUri("");
    }
  }
}

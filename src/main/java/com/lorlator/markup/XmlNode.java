package com.lorlator.markup;

/** A piece of an XML document that writes itself as XML text. */
public interface XmlNode {
  /**
   * Appends to the shared builder, so nested nodes all write into one buffer.
   */
  void appendTo(StringBuilder out);
}

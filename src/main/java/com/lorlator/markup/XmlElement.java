/*
 * Builds an immutable tree of XML elements and writes it out by recursion: appendTo writes the
 * start tag with its attributes, then the text, then each child's own appendTo, then the end tag,
 * and toString returns that same text. Each constructor sets either text or children, never both,
 * so an element holds one or the other.
 */
package com.lorlator.markup;

import com.google.common.collect.ImmutableList;
import com.lorlator.net.NameValuePair;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * An XML element: a name with attributes, and text or child nodes. Name/value pairs given
 * among the children are attributes.
 */
public final class XmlElement implements XmlNode {
  private final String name;
  private final String text;
  private final ImmutableList<NameValuePair> attributes;
  private final ImmutableList<XmlNode> children;

  public XmlElement(String name, String text) {
    this.name = name;
    this.text = text;
    this.attributes = ImmutableList.of();
    this.children = ImmutableList.of();
  }

  public XmlElement(String name, Iterable<?> children) {
    this(name, ImmutableList.<NameValuePair>of(), children);
  }

  public XmlElement(String name, Iterable<NameValuePair> attributes, Iterable<?> children) {
    this.name = name;
    this.text = null;
    // The given attributes come first, then any pairs found among the children in their order, and
    // they are written in that order. A null child is skipped. Any other type throws: a String
    // child is rejected, so text has to go through the two-argument constructor.
    ImmutableList.Builder<NameValuePair> attrs = ImmutableList.<NameValuePair>builder().addAll(attributes);
    ImmutableList.Builder<XmlNode> nodes = ImmutableList.builder();
    for (Object child : children) {
      if (child instanceof XmlNode) {
        nodes.add((XmlNode) child);
      } else if (child instanceof NameValuePair) {
        attrs.add((NameValuePair) child);
      } else if (child != null) {
        throw new IllegalArgumentException("Not an XML node: " + child.getClass().getName());
      }
    }
    this.attributes = attrs.build();
    this.children = nodes.build();
  }

  public String getName() {
    return name;
  }

  public String getText() {
    return text;
  }

  public ImmutableList<NameValuePair> getAttributes() {
    return attributes;
  }

  public ImmutableList<XmlNode> getChildren() {
    return children;
  }

  @Override
  public void appendTo(StringBuilder out) {
    out.append('<').append(name);
    for (NameValuePair a : attributes) {
      out.append(' ').append(a.name).append("=\"").append(StringEscapeUtils.escapeXml10(a.value)).append('"');
    }
    out.append('>');
    // Text and attribute values are escaped with XML 1.0 rules, so new XmlElement("a", "x<y")
    // writes <a>x&lt;y</a>. There is no self-closing form, so an element with no text and no
    // children writes <a></a>.
    if (text != null) {
      out.append(StringEscapeUtils.escapeXml10(text));
    }
    for (XmlNode child : children) {
      child.appendTo(out);
    }
    out.append("</").append(name).append('>');
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    appendTo(sb);
    return sb.toString();
  }
}

/*
 * Builds the content of an XML resource element from text, parts and name-value attributes, then
 * renders it with toElement. of() passes its items to collect, which flattens arrays and iterables
 * recursively and sorts each item into parts, attributes or appended text, merging a nested
 * descriptor's three. toElement writes a text-only element when there are no parts or attributes,
 * else child elements: attributes first, then each part's elements.
 */
package com.lorlator.api.xml;

import com.google.common.collect.ImmutableList;
import com.lorlator.markup.XmlElement;
import com.lorlator.net.NameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The content of an API resource element: its text or child parts, and its attributes.
 */
public final class ResourceDescriptor {

  /**
   * Null when of() collected no text; create stores whatever text it is given.
   */
  private final String text;

  private final List<XmlAttributeSet> parts;

  private final List<NameValuePair> attributes;

  private ResourceDescriptor(String text, List<XmlAttributeSet> parts, List<NameValuePair> attributes) {
    this.text = text;
    this.parts = parts;
    this.attributes = attributes;
  }

  /** A text content with attributes. */
  public static ResourceDescriptor create(String text, NameValuePair... attributes) {
    // ImmutableList.copyOf throws a NullPointerException on a null attribute.
    return new ResourceDescriptor(text, Collections.emptyList(), ImmutableList.copyOf(attributes));
  }

  /**
   * A content of the given items: parts, iterables and arrays of them (flattened), attributes; any
   * other item is the text.
   */
  public static ResourceDescriptor of(Object... items) {
    List<XmlAttributeSet> parts = new ArrayList<>();
    List<NameValuePair> attributes = new ArrayList<>();
    StringBuilder text = new StringBuilder();
    collect(items, parts, attributes, text);
    // Empty collected text becomes null rather than "".
    return new ResourceDescriptor(text.length() == 0 ? null : text.toString(), parts, attributes);
  }

  private static void collect(Object item, List<XmlAttributeSet> parts, List<NameValuePair> attributes,
      StringBuilder text) {
    // Null items, including null array or iterable entries, are skipped rather than appended as
    // "null".
    if (item == null) {
      return;
    }
    // Arrays and iterables are checked first, so a list of parts or pairs is flattened in order.
    if (item instanceof Object[]) {
      for (Object o : (Object[]) item) {
        collect(o, parts, attributes, text);
      }
    } else if (item instanceof Iterable) {
      for (Object o : (Iterable<?>) item) {
        collect(o, parts, attributes, text);
      }
    } else if (item instanceof XmlAttributeSet) {
      parts.add((XmlAttributeSet) item);
    } else if (item instanceof ResourceDescriptor) {
      ResourceDescriptor d = (ResourceDescriptor) item;
      parts.addAll(d.parts);
      attributes.addAll(d.attributes);
      if (d.text != null) {
        text.append(d.text);
      }
    } else if (item instanceof NameValuePair) {
      attributes.add((NameValuePair) item);
    } else {
      // Any other object is appended as its string form, e.g. items 1 and 2 give text "12".
      text.append(item);
    }
  }

  public String getText() {
    return text;
  }

  public List<NameValuePair> getAttributes() {
    return attributes;
  }

  /** The element of this content under the name; the attributes come as child elements. */
  public XmlElement toElement(String name) {
    // Any attribute or part drops the text, e.g. of("x", pair) renders one child from the pair and
    // no "x".
    if (parts.isEmpty() && attributes.isEmpty()) {
      return new XmlElement(name, text == null ? "" : text);
    }
    List<XmlElement> children = new ArrayList<>();
    for (NameValuePair attribute : attributes) {
      children.add(new XmlElement(attribute.name, attribute.value));
    }
    for (XmlAttributeSet part : parts) {
      for (XmlElement element : part.elements()) {
        children.add(element);
      }
    }
    return new XmlElement(name, children);
  }
}

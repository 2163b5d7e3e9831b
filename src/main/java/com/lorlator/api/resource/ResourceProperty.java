package com.lorlator.api.resource;

import com.google.common.collect.ImmutableList;
import com.lorlator.api.xml.ResourceDescriptor;
import com.lorlator.api.xml.XmlAttributeSet;
import com.lorlator.markup.XmlElement;

/**
 * A named property of an API resource; its values are texts, numbers, dates or nested parts.
 */
public class ResourceProperty implements XmlAttributeSet {

  private final String name;

  private final ResourceDescriptor content;

  private final boolean empty;

  public ResourceProperty(String name, Object... values) {
    this.name = name;
    // Empty only for no values or exactly one null. For example, ("a", null) is empty but ("a",
    // null, null) is not.
    this.empty = values == null || values.length == 0 || values.length == 1 && values[0] == null;
    // Content is built even for an empty property.
    this.content = ResourceDescriptor.of(values);
  }

  public String getName() {
    return name;
  }

  /** The property's element, or none when it has no value. */
  @Override
  public Iterable<XmlElement> elements() {
    // An empty property gives no element, while toElement always builds one.
    return empty ? ImmutableList.of() : ImmutableList.of(toElement());
  }

  public XmlElement toElement() {
    return content.toElement(name);
  }
}

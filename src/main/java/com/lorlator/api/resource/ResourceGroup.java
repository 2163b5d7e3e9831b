/*
 * Renders a resource group as one element named by the group and built from its descriptor; the
 * label is kept for display but is not written into the element.
 */
package com.lorlator.api.resource;

import com.google.common.collect.ImmutableList;
import com.lorlator.api.xml.ResourceDescriptor;
import com.lorlator.api.xml.XmlAttributeSet;
import com.lorlator.markup.XmlElement;

/**
 * A group of an API resource: an element with the given content, labelled for display.
 */
public class ResourceGroup implements XmlAttributeSet {

  private final String name;

  private final String label;

  private final ResourceDescriptor content;

  public ResourceGroup(String name, String label, ResourceDescriptor content) {
    this.name = name;
    this.label = label;
    this.content = content;
  }

  public String getName() {
    return name;
  }

  public String getLabel() {
    return label;
  }

  @Override
  public Iterable<XmlElement> elements() {
    // The group's name, not its label, names the element that the content builds.
    return ImmutableList.of(content.toElement(name));
  }
}

/*
 * Turns a list of resource descriptors into one XML element named by the list name, with one child
 * per descriptor, each named by the item name.
 */
package com.lorlator.api.element;

import com.google.common.collect.ImmutableList;
import com.lorlator.api.xml.ResourceDescriptor;
import com.lorlator.api.xml.XmlAttributeSet;
import com.lorlator.markup.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of an API resource: an element holding one item element per descriptor.
 */
public class XmlList implements XmlAttributeSet {

  private final String name;

  private final String itemName;

  private final List<ResourceDescriptor> items;

  public XmlList(String name, String itemName, List<ResourceDescriptor> items) {
    this.name = name;
    this.itemName = itemName;
    this.items = items;
  }

  @Override
  public Iterable<XmlElement> elements() {
    // Children follow the order of the descriptor list; an empty list yields the list element with
    // no children.
    List<XmlElement> children = new ArrayList<>();
    for (ResourceDescriptor item : items) {
      children.add(item.toElement(itemName));
    }
    // A single element is returned even when there are no items.
    return ImmutableList.of(new XmlElement(name, children));
  }
}

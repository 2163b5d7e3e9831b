package com.lorlator.launch;

import com.lorlator.api.xml.ResourceDescriptor;
import com.lorlator.appl.attribute.ModuleAttributeValue;
import com.lorlator.net.NameValuePair;

import java.util.Map;
import java.util.Optional;

/**
 * Describes how a content item of a course is launched.
 */
public class ItemDescriptor {

  public String name;

  public String location;

  public Boolean target;

  public Boolean features;

  public Object parameters;

  public Boolean encoding;

  /** Key of the content object the item launches. */
  public String mode;

  public String options;

  public Object attributes;

  /** Launch type of the renderer. */
  public Integer launchType;

  /** Item type; starts as the launch type. */
  public Integer itemType;

  /** Key of the launched content; starts as {@link #mode}. */
  public String contentKey;

  /** Reference the item is stored under with its bundle; null until set. */
  public String reference;

  /** The item is hidden from learners, closed for launching, or past its end. */
  public boolean hidden;

  public boolean closed;

  public boolean expired;

  /**
   * The hidden, closed and expired flags start false; callers set these public fields after
   * construction.
   */
  public ItemDescriptor(String name, String location, Boolean target, Boolean features, Object parameters,
      Boolean encoding, String mode, String options, Object attributes, Integer launchType) {
    this.name = name;
    this.location = location;
    this.target = target;
    this.features = features;
    this.parameters = parameters;
    this.encoding = encoding;
    this.mode = mode;
    this.options = options;
    this.attributes = attributes;
    this.launchType = launchType;
    // itemType and contentKey start equal to launchType and mode but are separate fields, so they
    // can later change without touching those.
    this.itemType = launchType;
    this.contentKey = mode;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isClosed() {
    return closed;
  }

  public boolean isExpired() {
    return expired;
  }

  /**
   * The module attribute value the location of the item names, as resource content (its label, with
   * the value as attribute); empty when the location names none of the values.
   */
  public Optional<ResourceDescriptor> resolveAttribute(Map<String, ModuleAttributeValue> values) {
    // A null location is not looked up, because some Map implementations reject null keys; it
    // gives empty, the same as an unknown location.
    ModuleAttributeValue value = location == null ? null : values.get(location);
    return value == null ? Optional.empty()
        : Optional.of(ResourceDescriptor.create(value.getLabel(), new NameValuePair("value", value.value)));
  }
}

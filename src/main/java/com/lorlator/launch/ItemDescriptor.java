package com.lorlator.launch;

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
    this.itemType = launchType;
    this.contentKey = mode;
  }
}

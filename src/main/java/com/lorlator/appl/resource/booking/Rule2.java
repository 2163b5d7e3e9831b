package com.lorlator.appl.resource.booking;

/**
 * A rule of a template: its id, its name and the bounds (left, top, right, bottom) of the area it
 * covers.
 */
public class Rule2 {

  private final String id;
  private final String name;
  private final int left;
  private final int top;
  private final int right;
  private final int bottom;

  public Rule2(String id, String name, int left, int top, int right, int bottom) {
    this.id = id;
    this.name = name;
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getLeft() {
    return left;
  }

  public int getTop() {
    return top;
  }

  public int getRight() {
    return right;
  }

  public int getBottom() {
    return bottom;
  }
}

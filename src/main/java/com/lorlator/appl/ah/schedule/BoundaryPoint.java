package com.lorlator.appl.ah.schedule;

public class BoundaryPoint {

  public static final Object ORDERING = null; // FIXME
  private String type;
  private Object event;

  public String getType() {
    return type;
  }

  public Object getEvent() {
    return event;
  }
}

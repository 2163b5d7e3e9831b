package com.lorlator.appl.ah.schedule;

public class EditorFilter {

  private final ScheduleBuilder owner;

  public EditorFilter(ScheduleBuilder owner) {
    this.owner = owner;
  }

}

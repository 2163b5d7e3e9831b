package com.lorlator.appl.ah.schedule;

public class ContextFilter {

  private final ScheduleBuilder owner;

  public ContextFilter(ScheduleBuilder owner) {
    this.owner = owner;
  }

}

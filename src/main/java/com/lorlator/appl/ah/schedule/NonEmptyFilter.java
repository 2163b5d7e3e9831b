package com.lorlator.appl.ah.schedule;

public class NonEmptyFilter {

  private final ScheduleBuilder owner;

  public NonEmptyFilter(ScheduleBuilder owner) {
    this.owner = owner;
  }

}

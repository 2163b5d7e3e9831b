package com.lorlator.appl.ah.schedule;

public class NameFunction {

  private final ScheduleBuilder owner;

  public NameFunction(ScheduleBuilder owner) {
    this.owner = owner;
  }

}

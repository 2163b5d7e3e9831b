package com.lorlator.appl.ah.schedule;

public class ResourceNameFunction {

  private final ScheduleBuilder owner;

  public ResourceNameFunction(ScheduleBuilder owner) {
    this.owner = owner;
  }

}

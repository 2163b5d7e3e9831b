package com.lorlator.appl.ah.schedule;

public class InstructorNameFunction {

  private final ScheduleBuilder owner;

  public InstructorNameFunction(ScheduleBuilder owner) {
    this.owner = owner;
  }

}

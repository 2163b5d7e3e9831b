package com.lorlator.appl.ah.schedule;

public class SummaryFunction {

  private final ScheduleBuilder owner;

  public SummaryFunction(ScheduleBuilder owner) {
    this.owner = owner;
  }

}

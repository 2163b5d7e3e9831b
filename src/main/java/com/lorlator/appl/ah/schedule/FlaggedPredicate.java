package com.lorlator.appl.ah.schedule;

public class FlaggedPredicate {

  private final ScheduleBuilder owner;

  public FlaggedPredicate(ScheduleBuilder owner) {
    this.owner = owner;
  }

}

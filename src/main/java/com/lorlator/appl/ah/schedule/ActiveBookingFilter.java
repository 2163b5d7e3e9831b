package com.lorlator.appl.ah.schedule;

public class ActiveBookingFilter {

  private final ScheduleBuilder owner;

  public ActiveBookingFilter(ScheduleBuilder owner) {
    this.owner = owner;
  }

}

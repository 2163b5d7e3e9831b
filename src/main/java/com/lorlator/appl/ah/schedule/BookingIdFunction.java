package com.lorlator.appl.ah.schedule;

public class BookingIdFunction {

  private final ScheduleBuilder owner;

  public BookingIdFunction(ScheduleBuilder owner) {
    this.owner = owner;
  }

}

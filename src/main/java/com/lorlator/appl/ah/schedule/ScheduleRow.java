package com.lorlator.appl.ah.schedule;

import java.util.List;

public class ScheduleRow {

  private String date;
  private List<ScheduleEvent> arg1;
  private int totalColumns;
  private int totalReserved;

  public ScheduleRow(String date, List<ScheduleEvent> arg1, int totalColumns, int totalReserved) {
    this.date = date;
    this.arg1 = arg1;
    this.totalColumns = totalColumns;
    this.totalReserved = totalReserved;
  }

  public ScheduleRow() {
  }
}

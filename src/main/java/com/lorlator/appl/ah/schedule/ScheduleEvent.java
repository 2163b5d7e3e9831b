package com.lorlator.appl.ah.schedule;

import java.sql.Timestamp;

public enum ScheduleEvent {
  KEY_FUNCTION, SORT_KEY_FUNCTION;
  private double startPercent = 0;
  private double endPercent = 0;
  private boolean allDay = false;
  private Timestamp end;
  private boolean positioned = false;
  private String columnLabel;
  private boolean first = false;
  private Timestamp start;
  private boolean percentSpan = false;
  private Object percentRange;
  private boolean primary = false;
  private int column = 0;

  public double getStartPercent() {
    return startPercent;
  }

  public void setStartPercent(double startPercent) {
    this.startPercent = startPercent;
  }

  public double getEndPercent() {
    return endPercent;
  }

  public void setEndPercent(double endPercent) {
    this.endPercent = endPercent;
  }

  public boolean isAllDay() {
    return allDay;
  }

  public void setAllDay(boolean allDay) {
    this.allDay = allDay;
  }

  public Timestamp getEnd() {
    return end;
  }

  public void setEnd(Timestamp end) {
    this.end = end;
  }

  public boolean isPositioned() {
    return positioned;
  }

  public void setPositioned(boolean positioned) {
    this.positioned = positioned;
  }

  public String getColumnLabel() {
    return columnLabel;
  }

  public void setColumnLabel(String columnLabel) {
    this.columnLabel = columnLabel;
  }

  public boolean isFirst() {
    return first;
  }

  public void setFirst(boolean first) {
    this.first = first;
  }

  public Timestamp getStart() {
    return start;
  }

  public void setStart(Timestamp start) {
    this.start = start;
  }

  public boolean hasPercentSpan() {
    return percentSpan;
  }

  public Object getPercentRange() {
    return percentRange;
  }

  public boolean isPrimary() {
    return primary;
  }

  public int getColumn() {
    return column;
  }
}

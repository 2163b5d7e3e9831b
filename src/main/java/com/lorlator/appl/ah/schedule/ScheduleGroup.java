package com.lorlator.appl.ah.schedule;

import com.google.common.collect.ImmutableList;

public class ScheduleGroup {

  public static final Object KEY_FUNCTION = null; // FIXME
  private boolean flagged = false;
  private int column = 0;
  private ResourceKey key;
  private ImmutableList<ScheduleRow> arg1;
  private int arg2;

  public ScheduleGroup(ResourceKey key, ImmutableList<ScheduleRow> arg1, int arg2) {
    this.key = key;
    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  public ScheduleGroup() {
  }

  public boolean isFlagged() {
    return flagged;
  }

  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }

  public int getColumn() {
    return column;
  }

  public void setColumn(int column) {
    this.column = column;
  }
}

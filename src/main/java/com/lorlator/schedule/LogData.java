package com.lorlator.schedule;

import java.util.Date;

/**
 * One entry of the log of a scheduled task: when it was written, its level and its text.
 */
public final class LogData {

  private final Date time;
  private final String level;
  private final String message;

  /**
   * Values are kept as given. The Date is not copied, so it is shared with the caller.
   */
  public LogData(final Date time, final String level, final String message) {
    this.time = time;
    this.level = level;
    this.message = message;
  }

  public Date getTime() {
    return time;
  }

  public String getLevel() {
    return level;
  }

  public String getMessage() {
    return message;
  }
}

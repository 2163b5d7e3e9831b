package com.lorlator.schedule;

import com.lorlator.util.logging.AppLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The log of a scheduled task: keeps its latest entries (setting lorlator.tasks.logSize, default 100) and passes
 * them on to the application log.
 */
public class TaskLogger {

  /** The job data key of the log of a task. */
  public static final String KEY = TaskLogger.class.getName();

  /**
   * Read once, when the class loads. A value that is not an integer falls back to 100; 0 keeps no
   * entries.
   */
  private static final int MAX_ENTRIES = Integer.getInteger("lorlator.tasks.logSize", 100);

  private final LinkedList<LogData> entries = new LinkedList<>();

  public void info(final String message) {
    add("INFO", message);
    AppLogger.getLogger().info(message);
  }

  public void error(final String message, final Throwable t) {
    // The throwable is kept as its toString text. Its stack trace goes only to the application
    // log.
    add("ERROR", t == null ? message : message + ": " + t);
    AppLogger.getLogger().error(message, t);
  }

  /**
   * Synchronized together with listLogData, so an add and a copy never interleave.
   */
  private synchronized void add(final String level, final String message) {
    entries.addLast(new LogData(new Date(), level, message));
    // The oldest entries are dropped first once the limit is passed.
    while (entries.size() > MAX_ENTRIES) {
      entries.removeFirst();
    }
  }

  /** The kept entries, oldest first. */
  public synchronized List<LogData> listLogData() {
    // A copy, so callers can read it while the task keeps logging.
    return new ArrayList<>(entries);
  }
}

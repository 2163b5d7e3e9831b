package com.lorlator.schedule;

import java.util.Collections;
import java.util.Map;

/**
 * The configuration a scheduled task runs with: its name and the values of its job data.
 */
public final class TaskProperty {

  private final String taskName;
  private final Map<String, Object> values;

  public TaskProperty(final String taskName, final Map<String, Object> values) {
    this.taskName = taskName;
    // The map is wrapped, not copied, so later changes to the caller's map still show here; a null
    // map throws.
    this.values = Collections.unmodifiableMap(values);
  }

  public String getTaskName() {
    return taskName;
  }

  public Object getValue(final String key) {
    return values.get(key);
  }
}

package com.lorlator.util.background.task;

import com.google.gson.JsonObject;
import com.lorlator.hierarchy.ConnectionTask;

import java.sql.Connection;
import java.util.UUID;

/**
 * Work run in the background on a connection, by a TaskRunner: who asked for it, its kind and
 * description, and its parameters. A stoppable task checks whether it is to stop as it goes.
 */
public abstract class BackgroundTask implements ConnectionTask<Void> {
  private final String taskId = UUID.randomUUID().toString();
  private final String runBy;
  private final Enum<?> taskType;
  private final String description;
  private final JsonObject params;
  private final boolean stoppable;
  private Object signature;

  protected BackgroundTask(String runBy, Enum<?> taskType, String description, JsonObject params, boolean stoppable) {
    this.runBy = runBy;
    this.taskType = taskType;
    this.description = description;
    this.params = params;
    this.stoppable = stoppable;
  }

  /** The work of the task. */
  protected abstract void execute(Connection connection) throws Exception;

  @Override
  public final Void perform(Connection connection) throws Exception {
    execute(connection);
    return null;
  }

  public String getTaskId() {
    return taskId;
  }

  public String getRunBy() {
    return runBy;
  }

  public Enum<?> getTaskType() {
    return taskType;
  }

  public String getDescription() {
    return description;
  }

  public JsonObject getParams() {
    return params;
  }

  public boolean isStoppable() {
    return stoppable;
  }

  /** The electronic signature the task was approved with. */
  public Object getSignature() {
    return signature;
  }

  protected void setSignature(Object signature) {
    this.signature = signature;
  }
}

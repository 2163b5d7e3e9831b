package com.lorlator.dao.taskbatch;

/** One stored batch of a resumable task: its index within the task and its JSON payload. */
public class TaskBatch {
  /**
   * The position within the task; TaskBatchDao.findByTaskId sorts by it.
   */
  private final int batchIndex;
  private final String payload;

  public TaskBatch(int batchIndex, String payload) {
    this.batchIndex = batchIndex;
    this.payload = payload;
  }

  public int getBatchIndex() {
    return batchIndex;
  }

  public String getPayload() {
    return payload;
  }
}

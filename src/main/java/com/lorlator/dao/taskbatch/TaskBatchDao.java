package com.lorlator.dao.taskbatch;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;
import java.util.List;

/** Data access for the stored batches of resumable tasks. */
public class TaskBatchDao {
  private final Connection connection;

  public TaskBatchDao(Connection connection) {
    this.connection = connection;
  }

  /** The batches of the task, in index order. */
  public List<TaskBatch> findByTaskId(String taskId) {
    // ORDER BY batch_index gives the index order that a resumed task replays. A task with no
    // stored batches yields no rows.
    return QueryRunner.queryForList("TaskBatchDao.findByTaskId", connection,
        "SELECT batch_index, payload FROM task_batch WHERE task_id = ? ORDER BY batch_index",
        rs -> new TaskBatch(rs.getInt(1), rs.getString(2)), new StringParam(taskId));
  }
}

package com.lorlator.util.background.task;

import com.google.gson.JsonObject;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.ConnectionTask;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Work run in the background on a connection, by a TaskRunner: who asked for it, its kind and
 * description, and its parameters. A stoppable task checks whether it is to stop as it goes.
 */
public abstract class BackgroundTask implements ConnectionTask<Void> {
    /**
     * Each task object gets a fresh random id, and task_batch rows are keyed by it. A new object
     * therefore sees none of the rows stored under another object's id.
     */
    private final String taskId = UUID.randomUUID().toString();
    private final String runBy;
    private final Enum<?> taskType;
    private final String description;
    private final JsonObject params;
    private final boolean stoppable;
    /**
     * Not final. It is set only through setSignature and stays null until then.
     */
    private Object signature;

    /**
     * params is kept as given, not copied, so later changes to the JsonObject show in getParams.
     */
    protected BackgroundTask(String runBy, Enum<?> taskType, String description, JsonObject params, boolean stoppable) {
        this.runBy = runBy;
        this.taskType = taskType;
        this.description = description;
        this.params = params;
        this.stoppable = stoppable;
    }

    /** The id of the user a task is run for; null without a user. */
    public static String userIdOf(User2 user) {
        return user == null ? null : user.getId();
    }

    /** The id of the user who requests a task, as {@link #userIdOf(User2)}. */
    public static String resolveRequestorUserId(User2 user) {
        return userIdOf(user);
    }

    /** The id of the user who requested the task. */
    public String getRequestorUserId() {
        return runBy;
    }

    /** Whether the task keeps its batches (table task_batch) so that a stopped run resumes where it stopped. */
    public boolean isResumable() {
        // Returns the same flag as isStoppable.
        return stoppable;
    }

    /** Stores the payload of each batch of this task under its index. */
    protected void storeBatches(Connection connection, ContextManager contextManager, Map<Integer, String> batches)
            throws SQLException {
        List<SqlParam[]> rows = new ArrayList<>();
        for (Map.Entry<Integer, String> batch : batches.entrySet()) {
            // One row per map entry: the task id, the batch index and the payload, all sent in one
            // batch update.
            rows.add(new SqlParam[] {new StringParam(taskId), new IntParam2(batch.getKey()),
                    new StringParam(batch.getValue())});
        }
        QueryRunner.batchUpdate("BackgroundTask.storeBatches", connection,
                "INSERT INTO task_batch (task_id, batch_index, payload) VALUES (?, ?, ?)", rows);
    }

    /** Drops the stored batches of this task that are done. */
    protected void completeBatches(Connection connection, ContextManager contextManager, Collection<Integer> indexes)
            throws SQLException {
        // One DELETE per index. An index with no stored row deletes nothing.
        for (Integer index : indexes) {
            QueryRunner.update("BackgroundTask.completeBatches", connection,
                    "DELETE FROM task_batch WHERE task_id = ? AND batch_index = ?", new StringParam(taskId),
                    new IntParam2(index));
        }
    }

    /** The work of the task. */
    protected abstract void execute(Connection connection) throws Exception;

    /**
     * Final, so every task runs through execute. The Void result is always null.
     */
    @Override
    public final Void perform(Connection connection) throws Exception {
        execute(connection);
        return null;
    }

    public String getTaskId() {
        return taskId;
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

/*
 * A background task that applies competency revocations, either for all profiles or for one
 * filtered profile. It loads revocation sync items, splits them into numbered batches of up to
 * 1000, and writes each batch in index order through BatchWriter. When the task is resumable, the
 * batches are stored as JSON under the task id before any writing, and each one is passed to
 * completeBatches after it is written. A later run that finds stored batches reads them back
 * instead of querying again.
 */
package com.lorlator.core.json;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.jobprofile.CompetencyDao;
import com.lorlator.dao.taskbatch.TaskBatch;
import com.lorlator.dao.taskbatch.TaskBatchDao;
import com.lorlator.sync.revocation.BatchWriter;
import com.lorlator.sync.model.SyncItem;
import com.lorlator.sync.revocation.SyncItemAdapter;
import com.lorlator.util.Validate;
import com.lorlator.util.background.task.BackgroundTask;
import com.lorlator.util.task.background.TaskException;
import com.lorlator.schedule.TaskType;

import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class CompetencyRevisionSync extends BackgroundTask {

    private final ContextManager contextManager;
    final String keyColumn;
    final String valueColumn;
    final String filterValue;
    /**
     * Gson needs this captured generic type to handle the list's element type. The same type and
     * adapter are used both to save and to load, so stored JSON reads back as the same items.
     */
    private final Type listType = new TypeToken<ArrayList<SyncItem>>() {}.getType();
    private final Gson gson = new GsonBuilder()
        .registerTypeAdapter(SyncItem.class, new SyncItemAdapter()).create();


    public CompetencyRevisionSync(final ContextManager contextManager,
        final String revisionKey, final String revisionValue, final String empProfileId,
        final String comment) {
        // The current user's id becomes runBy and the revision arguments are packed into params,
        // so the fields are then read back from params by the other constructor.
        this(contextManager, userIdOf(contextManager.getCurrentUser()), comment,
            RevisionParams.create(revisionKey, revisionValue, empProfileId));

    }

    public CompetencyRevisionSync(final ContextManager contextManager, final String runBy,
        final String comment, final JsonObject params) {
        super(runBy, TaskType.COMPETENCY_REVOCATION_BY_REVISION, comment, params, true);
        this.contextManager = contextManager;
        // Both constructors end here, so the three fields always come from the JSON params.
        keyColumn = RevisionParams.KEY_COLUMN.read(params);
        valueColumn = RevisionParams.VALUE_COLUMN.read(params);
        filterValue = RevisionParams.FILTER_VALUE.read(params);
    }

    @Override
    public void execute(final Connection conn) throws SQLException,
        InterruptedException, TaskException {

        // A null filterValue means revocation over all profiles. Each case has its own setting,
        // and when the matching one is disabled the task does nothing.
        if ((filterValue == null) && contextManager.getSettings().isFullRevocationDisabled()) {
            // revocation over all profiles is switched off
        } else if ((filterValue != null) && contextManager.getSettings().isFilteredRevocationDisabled()) {
            // revocation for a single profile is switched off
        } else {
            final SortedMap<Integer, List<SyncItem>> sortedTranscripts = loadBatches(conn);
            // TreeMap order means batches are written by ascending index, for example 0, then 1,
            // then 2.
            for (Map.Entry<Integer, List<SyncItem>> entry : sortedTranscripts.entrySet()) {
                try {
                    new BatchWriter(conn, contextManager, getRequestorUserId()).setAutoCommit(true).write(entry.getValue());

                    // A batch index reaches completeBatches only after its write succeeds; a
                    // failing write throws before this point.
                    if (isResumable()) {
                        completeBatches(conn, contextManager,
                            Collections.singleton(entry.getKey()));
                    }
                } catch (final SQLException s) {
                    // wrapError returns the same exception, so the original SQLException
                    // propagates and ends the loop.
                    throw wrapError(s);
                }
            }
        }
    }

    private SortedMap<Integer, List<SyncItem>> loadBatches(
        final Connection conn) throws SQLException,
        InterruptedException, TaskException {

        // Stored batches for this task id take priority; an empty or missing list falls through to
        // a fresh query.
        if (isResumable()) {
            final List<TaskBatch> plns = new TaskBatchDao(conn)
                .findByTaskId(getTaskId());
            if (!Validate.isEmpty(plns)) {
                return groupByRevision(plns);
            }
        }

        // A null set is passed when there is no filter, which matches the all-profiles case in
        // execute.
        Set<String> filterValues = null;
        if (filterValue != null) {
            filterValues = Collections.singleton(filterValue);
        }

        // For example, 2500 items become three batches of 1000, 1000 and 500 at keys 0, 1 and 2.
        // No items gives an empty map, and execute then writes nothing.
        final List<List<SyncItem>> pills = Lists.partition(CompetencyDao.findRevocations(
            contextManager, conn, filterValues, keyColumn, valueColumn, false, null),
            1000);
        final SortedMap<Integer, List<SyncItem>> batchMap = new TreeMap<>();
        for (int i = 0; i < pills.size(); ++i) {
            batchMap.put(i, pills.get(i));
        }
        if (isResumable()) {
            // Batches are stored before any are written, so a rerun can find every batch of this
            // task.
            saveBatches(conn, batchMap);
        }
        return batchMap;
    }


    SortedMap<Integer, List<SyncItem>> groupByRevision(
        final List<TaskBatch> revisions) {

        final SortedMap<Integer, List<SyncItem>> revisionSyncItemMap = new TreeMap<>();
        for (TaskBatch revision : revisions) {
            // Each payload is parsed back into its list. If two batches share an index, the later
            // one replaces the earlier, since put overwrites.
            final List<SyncItem> syncItems = gson.fromJson(revision.getPayload(), listType);
            revisionSyncItemMap.put(revision.getBatchIndex(), syncItems);
        }
        return revisionSyncItemMap;
    }

    void saveBatches(final Connection conn, final SortedMap<Integer, List<SyncItem>> batches) throws SQLException,
            InterruptedException, TaskException {
        // transformValues gives a lazy view, so each batch is turned into JSON only as
        // storeBatches reads it.
        storeBatches(conn, contextManager,
            Maps.transformValues(batches, (final List<SyncItem> items) -> toJson(items)));
    }

    private String toJson(final List<SyncItem> items) {
        return gson.toJson(items, listType);
    }

    private static SQLException wrapError(final SQLException s) {
        return s;
    }
}

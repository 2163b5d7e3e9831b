package com.lorlator.dao.jobprofile;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.lorlator.appl.user.UserCompletion;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.custom.porsche.data.record.completion.CustomDateCalculator;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.appl.enrollment.AssignmentDao2;
import com.lorlator.dao.appl.enrollment.EnrollmentDao;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.NullParam;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.model.record.CompetencyItem;
import com.lorlator.model.record.CompletionSummary;
import com.lorlator.model.record.CourseRevisionCriterion;
import com.lorlator.model.record.ItemKind;
import com.lorlator.model.record.LearningRecord;
import com.lorlator.model.record.RecordKey;
import com.lorlator.report.summary.RecordSummary;
import com.lorlator.util.Validate;
import com.lorlator.view.assignment.edit.AcquireMethod;

import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Data access for learning records of competency items. Queued writes are held per instance, so
 * one instance should not be shared across threads.
 */
public class CompetencyDao
{
	private static final String QUERY;
	private static final RowMapper<LearningRecord> assessmentMapper;
	private ContextManager context;
	private Connection connection;
	/**
	 * User ids whose enrollment data must be invalidated after the queued writes reach the
	 * database.
	 */
	private Set<String> pendingUserIds = Sets.newHashSet();
	private List<PendingRecord> pendingRecordsB = Lists.newArrayList();
	private List<PendingRecord> pendingRecordsA = Lists.newArrayList();
	private static final RowMapper<RecordSummary> summaryMapper;
	
	private static final String buildTrainingQuery(ContextManager contextManager, Connection conn,
		boolean assigneesOnly)
	{
		return decrypt(687, 31757)
			+ buildTrainingFilter(contextManager, conn, assigneesOnly)
			+ decrypt(704, -15281)
			+ new CompletionDao(conn).buildQuery(contextManager, ConnectionHelper2.of(conn),
				true, false, null, null, false, Lists.newArrayList(), assigneesOnly)
			+ decrypt(727, -26123);
	}
	
	private static final String buildTrainingFilter(ContextManager contextManager, Connection conn,
		boolean assigneesOnly)
	{
		final String leadFragment = decrypt(677, -30121);
		final String joinFragment = decrypt(639, 17819);
		
		return decrypt(619, -31662) + leadFragment + decrypt(673, -6405)
			+ new CompletionDao(conn).buildQuery(contextManager, ConnectionHelper2.of(conn),
				true, false, null, null, false, Lists.newArrayList(), assigneesOnly)
			+ decrypt(648, 20057) + joinFragment + decrypt(724, -13471)
			+ AcquireMethod.TRAINING.getCode() + decrypt(661, 14682)
			+ AcquireMethod.TRAINING_OR_ASSESSMENT.getCode() + decrypt(599, 19764)
			+ ItemKind.COURSE + decrypt(762, 21209)
			+ CourseRevisionCriterion.EFFECTIVE.getCode() + "'";
	}
	
	/**
	 * The context may be null. Custom dates and reindexing are then skipped.
	 */
	public CompetencyDao(ContextManager context, Connection conn)
	{
		this.context = context;
		this.connection = conn;
	}
	
	/**
	 * Queues a record to be inserted; the queues are flushed once more than
	 * 1000 records are waiting.
	 */
	public void enqueueRecord(String userId, String completionA, Timestamp completionB, String completionC,
		ItemKind userB, CompletionStatus expirationDate, String userC, Timestamp completionD, String timestamp)
	{
		pendingRecordsA.add(
			new PendingRecord(this, userId, completionA, completionB,
				completionC, userB, expirationDate, userC,
					completionD, timestamp));
		pendingUserIds.add(userId);
		
		if (pendingRecordsA.size() > 1000)
			flush();
	}
	
	/**
	 * Queues a record to be updated; the queues are flushed once more than
	 * 1000 records are waiting.
	 */
	public void enqueueRecordWithUser(String userId, String completionA, String completionB,
		Timestamp completionC, String userA, ItemKind userB, CompletionStatus expirationDate,
		Timestamp completionD, String timestamp)
	{
		// The arguments are passed in a different order than in enqueueRecord: completionB takes
		// the user id position of the record, and completionA takes the item id position.
		pendingRecordsB.add(
			new PendingRecord(this, completionB, userId, completionC,
				userA, userB, expirationDate, completionA,
					completionD, timestamp));
		// completionB is the user id of this record, so it is the id tracked for invalidation.
		pendingUserIds.add(completionB);
		
		if (pendingRecordsB.size() > 1000)
			flush();
	}
	
	/**
	 * Both queues are written before the user ids are invalidated, so invalidation sees the new
	 * rows. Both queues flush even when only one of them passed its limit.
	 */
	public void flush()
	{
		flushPendingRecords();
		flushQueuedRecords();
		flushPendingIds();
	}
	
	private void flushPendingIds()
	{
		if (!pendingUserIds.isEmpty())
		{
			new EnrollmentDao(connection).invalidate(pendingUserIds);
			// Cleared only after invalidation, so each id is invalidated once per flush.
			pendingUserIds.clear();
		}
	}
	
	private void flushPendingRecords()
	{
		final boolean testOnly = isInactive();
		if (pendingRecordsA.isEmpty())
			return;
		
		List<SqlParam[]> paramsList = Lists.newArrayList();
		Set<String> userIds = Sets.newHashSet();
		for (PendingRecord record : pendingRecordsA)
		{
			userIds.add(record.userId);
			// The parameter order must match the placeholders of the insert statement.
			paramsList.add(new SqlParam[] { ValueList.param(record.userId),
				ValueList.param(record.itemId),
				ValueList.param(record.completedOn),
				ValueList.param(record.recordedBy),
				ValueList.param(record.kind.toString()),
				ValueList.param(record.completion.getValue()),
				ValueList.param(record.sourceId),
				buildCustomRow(context, connection, record.userId, record.sourceId, record.completedOn),
				ValueList.param(0),
				ValueList.param(record.updatedBy),
				ValueList.param(record.expiryDate)
			});
			
			if (testOnly)
				break;
		}
		
		if (QueryRunner.executeBatch(decrypt(750, -22508), connection, decrypt(631, 736), paramsList) > 0)
		{
			// Users are reindexed only when the batch changed at least one row.
			evictUsers(context, connection, Lists.newArrayList(userIds));
		}
				
		// The queue is cleared even when no row was affected, so records are never retried.
		pendingRecordsA.clear();
	}
	
	private void flushQueuedRecords()
	{
		final boolean findAll = isActive();
		if (pendingRecordsB.isEmpty())
			return;
	
		List<SqlParam[]> paramsList = Lists.newArrayList();
		Set<String> userIds = Sets.newHashSet();
		for (PendingRecord record : pendingRecordsB)
		{
			userIds.add(record.userId);
			// The columns being set come first and user id and item id come last, which matches an
			// update whose key columns are in the trailing condition.
			paramsList.add(new SqlParam[] {
				ValueList.param(record.kind.toString()),
				ValueList.param(record.completion.getValue()),
				ValueList.param(record.sourceId),
				buildCustomRow(context, connection, record.userId, record.sourceId, record.completedOn),
				ValueList.param(0),
				ValueList.param(record.updatedBy),
				ValueList.param(record.expiryDate),
				ValueList.param(record.completedOn),
				ValueList.param(record.recordedBy),
				ValueList.param(record.userId),
				ValueList.param(record.itemId)
			});
			
			if (!findAll)
				break;
		}
		
		if (QueryRunner.executeBatch(decrypt(756, 10261), connection, decrypt(592, 16847), paramsList) > 0)
		{
			evictUsers(context, connection, Lists.newArrayList(userIds));
		}
		
		pendingRecordsB.clear();
	}
	
	/**
	 * Without a context, or with custom dates off, this returns a typed null timestamp, so every
	 * batch row binds the same column type.
	 */
	private static SqlParam buildCustomRow(ContextManager contextManager,
		Connection conn, String userId, String userA, Timestamp userB)
	{
		if (contextManager != null
			&& contextManager.getSettings().getCustomization().isCustomDateEnabled())
		{
			return ValueList.param(CustomDateCalculator.calculate(conn,
				userA, userId, userB));
		}
		else
			return new NullParam(Types.TIMESTAMP);
	}
	
	public static final void insertRecord(Connection connection, ContextManager contextManager,
		String userId, String itemId, Timestamp completedOn, String recordedBy, ItemKind kind,
		String completion, String itemRevision, Timestamp expiryDate, String updatedBy)
	{
		saveMappedRecords(connection, contextManager, userId,
			Collections.singletonMap(itemId, itemRevision),
			Collections.singletonMap(itemId, completion == null ? null : new CompletionStatus(completion)),
			completedOn, recordedBy, kind, expiryDate, updatedBy);
	}
	
	public static final int saveRecordsWithCompletion(Connection connection, ContextManager contextManager,
		String userId, Map<String, String> revisionsByItem, Map<String, Long> datesByItem,
		Timestamp completedOn, String recordedBy, String completion, ItemKind kind,
		Timestamp expiryDate, String updatedBy)
	{
		final boolean findAll = isActive();
		Map<String, CompletionStatus> statusByItem = new HashMap<String, CompletionStatus>(revisionsByItem.size());
		for (String itemId : revisionsByItem.keySet())
		{
			// datesByItem may be null, and items missing from it get a null date.
			Long date = datesByItem != null ? datesByItem.get(itemId) : null;
			statusByItem.put(itemId, new CompletionStatus(completion, date));
			
			if (!findAll)
				break;
		}
		return saveMappedRecords(connection, contextManager, userId, revisionsByItem, statusByItem,
			completedOn, recordedBy, kind, expiryDate, updatedBy);
	}
	
	private static void clearPendingId(Connection connection, String userId)
	{
		new EnrollmentDao(connection).invalidate(Collections.singleton(userId));
	}
	
	static final int saveMappedRecords(Connection conn, ContextManager contextManager,
		String userId, Map<String, String> revisionsByItem, Map<String, CompletionStatus> statusByItem,
		Timestamp timestamp, String recordedBy, ItemKind kind,
		Timestamp expiryDate, String updatedBy)
	{
		// Collections2.transform is a lazy view. Parameters, including custom date lookups, are
		// built only while the batch iterates.
		Collection<SqlParam[]> params =
				Collections2.transform(revisionsByItem.entrySet(),
					new CompletionParamBuilder(userId, timestamp, recordedBy, kind, statusByItem, contextManager,
						conn, expiryDate, updatedBy));
		return updateRows(contextManager, conn, Sets.newHashSet(userId), params);
	}
	
	/**
	 * Does nothing without a context or an index manager. Otherwise the given users are reindexed.
	 */
	static void evictUsers(ContextManager contextManager,
		Connection conn, List<String> userIds)
	{
		if (contextManager != null
			&& contextManager.getIndexManager() != null)
		{
			final AssignmentDao2 assignTool =
				new AssignmentDao2(conn);
			contextManager.getIndexManager().reindex(
				IndexType.USER, conn,
				assignTool.findUsers(userIds), true);
		}
	}
	
	public static final int saveUserRecords(Connection connection, ContextManager contextManager,
		Map<String, UserCompletion> completionsByUser, String itemId, Timestamp completedOn,
		String recordedBy, ItemKind kind, String revision, String updatedBy)
	{
		return updateRows(contextManager, connection, completionsByUser.keySet(),
			Collections2.transform(completionsByUser.entrySet(),
				new UserEntryParamBuilder(itemId, completedOn, recordedBy, kind, revision, updatedBy,
					contextManager, connection)));
	}
	
	/**
	 * Enrollment data is invalidated before reindexing, and both happen only when rows changed.
	 * Returns the affected row count of the whole batch.
	 */
	static final int updateRows(ContextManager contextManager, Connection conn,
		Collection<String> userIds, Collection<SqlParam[]> params)
	{
		int affectedRows = QueryRunner.executeBatch(decrypt(754, 24579), conn, decrypt(631, 736), params);
		if (affectedRows > 0)
		{
			new EnrollmentDao(conn).invalidate(userIds);
			evictUsers(contextManager, conn, Lists.newArrayList(userIds));
		}
		
		return affectedRows;
	}
	
	public static final void deleteRecord(ContextManager contextManager, Connection conn,
		String userId, String itemId)
	{
		if (QueryRunner.executeUpdate(decrypt(708, -28811), conn, decrypt(633, 5446),
			new StringParam(userId), new StringParam(itemId)) > 0)
		{
			evictUsers(contextManager, conn, Lists.newArrayList(userId));
		}
	}
	
	public static final int deleteRecords(ContextManager idx, Connection conn,
		String userId, Collection<String> itemIds)
	{
		// The transformed collection is lazy, so delete parameters are built while the batch runs.
		final int deleted = QueryRunner.executeBatch(decrypt(695, 8728), conn, decrypt(633, 5446),
			Collections2.transform(itemIds, new DeleteParamBuilder(userId)));
		
		if (deleted > 0)
			evictUsers(idx, conn, Lists.newArrayList(userId));
		
		return deleted;
	}
	
	@Deprecated
	public static final void saveManualRecords(Connection connection,
		ContextManager contextManager, String userId, Collection<String> itemIds,
		Timestamp completedOn, String updatedBy)
	{
		syncRecords(connection,
			contextManager,
			userId,
			itemIds,
			completedOn, updatedBy, ItemKind.MANUAL);
	}
	
	public static final LearningRecord findRecord(Connection conn, String itemId, String learnerId)
	{
		return findRecordsByIds(conn, ImmutableSet.of(itemId), learnerId).get(
			itemId);
	}
	
	/**
	 * The id filter is only added to the query for fewer than 1000 ids.
	 */
	public static final Map<String, LearningRecord> findRecordsByIds(Connection conn,
		Set<String> itemIds, String learnerId)
	{
		StringBuilder sql = new StringBuilder(decrypt(676, -23355));
		
		List<Object> clauseParams = new ArrayList<Object>();
		List<String> whereClause = new ArrayList<String>();
		whereClause.add(decrypt(702, 30793));
		clauseParams.add(learnerId);
		
		// An empty or null id set, or one with 1000 or more ids, leaves the query filtered by
		// learner only.
		if (!Validate.isEmpty(itemIds))
		{
			int total = itemIds.size();
			if (total < 1000)
			{
				whereClause.add(DaoUtil.inClause(decrypt(611, -18096), total));
				clauseParams.addAll(itemIds);
			}
		}
		
		// The same fragment comes before the first condition and joins the rest.
		sql.append(decrypt(766, 17417)).append(StringUtils.join(whereClause, decrypt(766, 17417)));
		
		Map<String, LearningRecord> records = new HashMap<String, LearningRecord>();
		QueryRunner.query(decrypt(689, 16252),
			conn, sql.toString(), new RecordByItemHandler(itemIds, records), ValueList.params(clauseParams));
		return records;
	}
	
	public static final RecordSummary findSummary(Connection conn, String userId, String itemId)
	{
		decrypt(737, -27695);
		// Both ids are bound as one String array parameter.
		return QueryRunner.queryObject(decrypt(684, -5520), conn, decrypt(737, -27695), summaryMapper,
			ValueList.param(new String[] { userId, itemId }));
	}
	
	/**
	 * Updates the items that already have a record for the user and inserts
	 * records for the others.
	 */
	@Deprecated
	private static final void syncRecords(Connection connection,
		ContextManager contextManager, String userId, Collection<String> itemIds,
		Timestamp completedOn, String updatedBy, ItemKind kind)
	{
		final boolean findAll = isActive();
		if (!itemIds.isEmpty())
		{
			// Existing values are loaded once per call rather than once per item.
			Map<String, String> existingValues = findValuesByKey(connection, userId);
			Set<String> existingIds = existingValues.keySet();
			Iterator<String> iterator = itemIds.iterator();
			do
			{
				if (!iterator.hasNext())
					return;
				
				String itemId = iterator.next();
				// Ids with no matching item are skipped without a record.
				CompetencyItem item = new CompetencyItemDao(connection).findById(itemId);
				if (item != null)
				{
					String revision = item.getRevision();
					if (existingIds.contains(itemId))
					{
						updateRecord(connection, contextManager, userId, itemId,
							completedOn, updatedBy, kind, existingValues.get(itemId), revision,
							completedOn, updatedBy);
						if (findAll)
							continue;
					}
					insertRecord(connection, contextManager, userId, itemId,
						completedOn, updatedBy, kind, new CompletionStatus(null, null).getValue(),
						revision, completedOn, updatedBy);
				}
			}
			while (findAll);
		}
	}
	
	public static final void recordCompletion(Connection connection,
		ContextManager contextManager, String itemId, String sourceId,
		String updatedBy)
	{
		recordAssessment(connection, contextManager, itemId, sourceId, null, null, null,
			null, null, updatedBy);
	}
	
	public static final void recordAssessment(Connection connection,
		ContextManager idxCtx, String itemId,
		String sourceId, String userId, String revision,
		Timestamp completedOn, ItemKind kind,
		String recordedBy, String updatedBy)
	{
		// The custom date is computed only when customization enables it. Otherwise setCustomDate
		// is false and the column is left untouched.
		final boolean preferCustom = idxCtx != null
			&& idxCtx.getSettings().getCustomization().isCustomDateEnabled();
		updateRecordColumns(idxCtx, connection, itemId, sourceId, userId,
			revision, completedOn, recordedBy, kind,
			preferCustom ? CustomDateCalculator.calculate(connection,
				sourceId, userId, completedOn) : null, preferCustom, updatedBy);
	}
	
	public static final void recordAssessmentWithDates(ContextManager contextManager, Connection connection,
		String itemId, String sourceId, String userId, String revision,
		Timestamp completedOn, Timestamp customDate, String recordedBy, String updatedBy)
	{
		// Always writes the custom date column, even when customDate is null.
		updateRecordColumns(contextManager, connection, itemId, sourceId, userId, revision,
			completedOn, recordedBy, null, customDate, true, updatedBy);
	}
	
	/**
	 * Only the optional values that are given are written; without a user id
	 * the update applies to every user of the item.
	 */
	static final void updateRecordColumns(ContextManager contextManager,
		Connection connection, String itemId, String sourceId, String userId,
		String revision, Timestamp completedOn, String recordedBy, ItemKind kind,
		Timestamp customDate, boolean setCustomDate, String updatedBy)
	{
		StringBuilder sql = new StringBuilder(decrypt(615, -3960));
		
		// These four values are always bound first. The fragments appended below must add their
		// placeholders in the same order as their parameters.
		ValueList params = new ValueList();
		params.add(ValueList.param(sourceId));
		params.add(new IntParam2(0));
		params.add(TimestampParam.now());
		params.add(ValueList.param(updatedBy));
		
		if (setCustomDate)
		{
			sql.append(decrypt(658, -18154));
			params.add(ValueList.param(customDate));
		}
		if (completedOn != null)
		{
			sql.append(decrypt(713, -22080));
			params.add(ValueList.param(completedOn));
		}
		if (!Validate.isBlank(revision))
		{
			sql.append(decrypt(743, -28630));
			params.add(ValueList.param(revision));
		}
		if (kind != null)
		{
			sql.append(decrypt(767, 5661));
			params.add(ValueList.param(kind.toString()));
		}
		if (!Validate.isBlank(recordedBy))
		{
			sql.append(decrypt(717, 16807));
			params.add(ValueList.param(recordedBy));
		}
		
		// The item id condition always follows the optional set clauses, and the user id condition
		// comes last.
		sql.append(decrypt(736, 21166));
		params.add(ValueList.param(itemId));
		
		if (!Validate.isBlank(userId))
		{
			sql.append(decrypt(740, -14375));
			params.add(ValueList.param(userId));
		}
		
		final int affectedRows = QueryRunner.executeUpdate(decrypt(691, 8267),
			connection,
			sql.toString(),
			params.toArray());

		// With no user id, many users may change, yet no invalidation or reindex happens.
		if (!StringUtils.isBlank(userId) && affectedRows > 0)
		{
			clearPendingId(connection, userId);
			evictUsers(contextManager,
				connection, Lists.newArrayList(userId));
		}
	}
	
	public static final void updateRecord(Connection connection,
		ContextManager contextManager, String userId, String itemId,
		Timestamp completedOn, String recordedBy, ItemKind kind,
		String completion, String itemRevision, Timestamp expiryDate, String updatedBy)
	{
		// The completion date is parsed from the completion string. If there is none, no date map
		// is passed.
		Timestamp completionDate = new CompletionStatus(completion).getDate();
		saveRecords(connection, contextManager, userId,
			Collections.singletonMap(itemId, itemRevision),
			completionDate == null
				? null
				: Collections.singletonMap(itemId, Long.valueOf(completionDate.getTime())),
			Collections.singletonMap(itemId, completion),
			completedOn, recordedBy, false, kind, expiryDate, updatedBy);
	}
	
	public static final int saveRecords(Connection connection,
		ContextManager contextManager, String userId,
		Map<String, String> revisionsByItem, Map<String, Long> datesByItem,
		Map<String, String> completionsByItem, Timestamp completedOn,
		String recordedBy, boolean pending, ItemKind kind,
		Timestamp expiryDate, String updatedBy)
	{
		StringBuilder sql = new StringBuilder(decrypt(592, 16847));
		// Pending saves extend the update statement with an extra fragment.
		if (pending)
			sql.append(decrypt(663, 18934));
		
		final int updated = QueryRunner.executeBatch(decrypt(753, 13464),
			connection,
			sql.toString(),
			Collections2.transform(revisionsByItem.entrySet(),
				new RecordEntryParamBuilder(kind, completionsByItem, datesByItem, contextManager, connection,
					userId, completedOn, expiryDate, updatedBy, recordedBy, pending)));
		
		if (updated > 0)
			evictUsers(contextManager,
				connection, Lists.newArrayList(userId));
				
		return updated;
	}
	
	public static final Map<String, String> findValuesByKey(Connection conn,
		String userId)
	{
		Map<String, String> valuesByKey = Maps.newHashMap();
		QueryRunner.queryList(decrypt(634, 25415), conn, decrypt(758, 20844),
			new ValueByKeyHandler(valuesByKey),
			new StringParam(userId));
		return valuesByKey; 
	}
	
	public static final Multimap<String, LearningRecord> findRecordsGrouped(Connection conn,
		Set<String> itemIds)
	{
		Multimap<String, LearningRecord> recordsByCourse =
				ArrayListMultimap.create();
		// All ids go into one IN list. Unlike findRecordTable, there is no batching.
		String sql = decrypt(693, 25589) + DaoUtil.inClause(decrypt(611, -18096), itemIds.size());
		QueryRunner.query(decrypt(597, -14485),
			conn, sql, new RecordGroupHandler(recordsByCourse), ValueList.params(
				itemIds));
		
		return recordsByCourse;
	}
	
	/**
	 * Item ids are queried in batches of 1000.
	 */
	public final Table<String, String, LearningRecord> findRecordTable(Set<String> itemIds)
	{
		// ImmutableTable.build throws if the same user and item pair appears twice.
		ImmutableTable.Builder<String, String, LearningRecord> recordTable =
				ImmutableTable.builder();
					
		boolean testOnly = isInactive();
		
		// For example, 2500 ids run three queries of 1000, 1000 and 500 ids.
		for (List<String> ids : Iterables.partition(itemIds, 1000))
		{
			String sql = decrypt(693, 25589) + DaoUtil.inClause(decrypt(611, -18096), ids.size());
			for (LearningRecord record : QueryRunner.queryList(decrypt(590, 20160),
					connection, sql, assessmentMapper, ValueList.params(ids)))
			{
				recordTable.put(record.getUserId(), record.getItemId(), record);
				
				if (testOnly)
					break;
			}
			
			if (testOnly)
				break;
		}
				
		return recordTable.build();
	}
	
	public static final List<LearningRecord> findItems(Connection conn, String itemId)
	{
		return QueryRunner.queryList(decrypt(733, -17306),
			conn, decrypt(638, 32483),
			assessmentMapper, new StringParam(itemId));
	}
	
	public static final List<LearningRecord> findActiveRecordsByUser(Connection conn, String userId)
	{
		decrypt(739, 944);
		return QueryRunner.queryList(decrypt(644, 17349),
			conn, decrypt(739, 944),
			assessmentMapper,
			new StringParam(userId),
			new StringParam(AcquireMethod.ASSESSMENT.getCode()),
			new StringParam(AcquireMethod.TRAINING_OR_ASSESSMENT.getCode()));
	}
	
	@Deprecated
	public static final void saveRecordsForUser(Connection connection,
		ContextManager contextManager, String userId, String groupId,
		Timestamp completedOn, String updatedBy)
	{
		saveManualRecords(connection, contextManager, userId,
			ItemGroupDao.findItemIds(connection, groupId),
			completedOn, updatedBy);
	}
	
	public static final void deleteUserRecords(ContextManager idxCtx,
		Connection conn, String userId, String groupId)
	{
		boolean testOnly = isInactive();
		for (String itemId : ItemGroupDao.findItemIds(conn, groupId))
		{
			deleteRecord(idxCtx, conn, userId, itemId);
			
			if (testOnly)
				break;
		}
	}

	public static final void deleteRecordsForIds(ContextManager contextManager,
		Connection conn, List<? extends RecordKey> records)
	{
		Set<String> userIds = Sets.newHashSet();
		// Lists.transform is lazy. The builder adds user ids to userIds while the batch reads
		// parameters, so the set is filled before evictUsers runs.
		if (QueryRunner.executeBatch(decrypt(666, 28710),
			conn, decrypt(633, 5446), Lists.transform(records,
					new DeleteKeyParamBuilder(userIds))) > 0)
		{
			evictUsers(contextManager, conn, Lists.newArrayList(userIds));
		}
	}

	public static final Map<String, CompletionSummary> findRecordMap(Connection conn,
			String assessmentId) {
		return findSummaries(conn, assessmentId, false);
	}
}

/*
 * Reads and writes a user's competency and learning records over one JDBC connection, and derives
 * completion states, completion percentages and enrolment needs from them. Writes either go
 * straight to batched statements or wait in two instance queues, one for inserts and one for
 * updates; flush() drains both, together with the set of user ids they touched. After a write that
 * changes rows, the affected users are reindexed where an index manager exists, and several paths
 * also invalidate their enrollment data. Percentages come from calculateCompletionPercentages,
 * which relies on mapLearningsToCompetencies. Enrolment needs come from findEnrolmentRecords,
 * which walks prerequisite chains and checks each candidate with a TrainingStatusResolver. A
 * static active flag decides whether many loops run over every element or stop after the first.
 */
package com.lorlator.dao.jobprofile;

import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.NullParam;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.adapters.virtualclassroom.session.detail.UserProfile;
import com.lorlator.api.resource.ResourceEntry;
import com.lorlator.api.resource.ResourceProperty;
import com.lorlator.appl.CourseTypes;
import com.lorlator.appl.LearningRecord;
import com.lorlator.appl.article.SearchCriteria;
import com.lorlator.appl.assessment.CourseEntry;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.filter.ItemFilter;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.LearningModuleDrillDownData;
import com.lorlator.appl.module.CourseDetail;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.transcript.CourseSummary;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserCompletion;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.core.index.IndexType;
import com.lorlator.core.maintenance.CheckResult;
import com.lorlator.core.maintenance.LearningItem;
import com.lorlator.core.maintenance.TrainingStatusResolver;
import com.lorlator.core.maintenance.ValidityPeriod;
import com.lorlator.custom.porsche.data.record.completion.CustomDateCalculator;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.SqlUtil;
import com.lorlator.dao.appl.assignment.AssignmentDao2;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.appl.enrollment.EnrollmentDao;
import com.lorlator.dao.appl.manager.CompetencyDrillDownDao;
import com.lorlator.dao.appl.transcript.TranscriptDao;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.db.jdbc.StringSetCollector;
import com.lorlator.domain.model.CompetencyRecord;
import com.lorlator.format.NameFormatter;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.QueryBuilder;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.model.ObjectType;
import com.lorlator.model.entity.Assignment;
import com.lorlator.model.record.RecordKey;
import com.lorlator.query.model.QueryEntry;
import com.lorlator.recent.ItemKind;
import com.lorlator.report.summary.RecordSummary;
import com.lorlator.service.model.CompetencyAssignment;
import com.lorlator.service.model.CompetencySummary;
import com.lorlator.service.model.LearningModuleStatus;
import com.lorlator.service.model.ProfileCompetency;
import com.lorlator.skill.model.CompetencyItem;
import com.lorlator.sql.UserQuery;
import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.sync.model.SyncItem;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.CollectionFilters;
import com.lorlator.util.DateAdjuster;
import com.lorlator.util.DurationUnit;
import com.lorlator.util.ListFilters;
import com.lorlator.util.Pair;
import com.lorlator.util.PredicateFactory;
import com.lorlator.util.Triple;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.assignment.edit.AcquireMethod;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Instance methods use the context and connection given to the constructor, plus the three queue
 * fields. Static methods take the connection, and usually the context, as arguments. The only
 * state they share with the instances is the active flag and the cache of decoded text.
 */
public class CompetencyDao
{
	private static final String QUERY;
	/**
	 * Maps one row to a LearningRecord. findRecordTable, findItems, findActiveRecordsByUser,
	 * RecordByItemHandler and RecordGroupHandler all read their rows through it, so its column
	 * expectations bind all of their queries.
	 */
	private static final RowMapper<LearningRecord> assessmentMapper;
	private ContextManager context;
	private Connection connection;
	/**
	 * Holds the users of records queued in either queue. flushPendingIds invalidates their
	 * enrollment data as the last step of flush, after both batches have been written.
	 */
	private Set<String> pendingUserIds = Sets.newHashSet();
	/**
	 * Holds the records queued by enqueueRecordWithUser. flushQueuedRecords writes them with the
	 * update statement that saveRecords also uses.
	 */
	private List<PendingRecord> pendingRecordsB = Lists.newArrayList();
	/**
	 * Holds the records queued by enqueueRecord. flushPendingRecords writes them with the
	 * statement that updateRows uses for single inserts.
	 */
	private List<PendingRecord> pendingRecordsA = Lists.newArrayList();
	/**
	 * Maps the result of findSummary to a RecordSummary.
	 */
	private static final RowMapper<RecordSummary> summaryMapper;
	
	/**
	 * Wraps buildTrainingFilter and a second completion query from CompletionDao between fixed
	 * fragments, so the completion query appears twice in the result. assigneesOnly goes to both
	 * completion queries as their last argument. buildRecordsSql and buildRecordsSqlForCourse
	 * embed the result.
	 */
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
	
	/**
	 * The acquire-method codes TRAINING and TRAINING_OR_ASSESSMENT, ItemKind.COURSE and the
	 * EFFECTIVE revision code are concatenated into the text as literals, not bound. The closing
	 * quote ends the literal that the last fragment opens. Any caller therefore adds no bind
	 * values for these parts.
	 */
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
	 * Keeps both arguments for the instance methods. The queues and the user set start empty.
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
		// The arguments reach PendingRecord in its field order. So userId is the user, completionA
		// the item, completionB the completion time, completionC recorded-by, userB the kind,
		// expirationDate the status, userC the source id, completionD the expiry and timestamp the
		// updater.
		pendingRecordsA.add(
			new PendingRecord(this, userId, completionA, completionB,
				completionC, userB, expirationDate, userC,
					completionD, timestamp));
		// The user is remembered so that flush can invalidate the user's enrollment data after the
		// batches are written.
		pendingUserIds.add(userId);
		
		// The size is checked after adding, so the 1001st queued record triggers the flush. flush
		// drains both queues, not only this one.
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
		// The arguments are reordered into PendingRecord's field order. completionB becomes the
		// user, userId the item, completionC the completion time, userA recorded-by, completionA
		// the source id, completionD the expiry and timestamp the updater.
		pendingRecordsB.add(
			new PendingRecord(this, completionB, userId, completionC,
				userA, userB, expirationDate, completionA,
					completionD, timestamp));
		// completionB is the record's user, so it is the id kept for invalidation.
		pendingUserIds.add(completionB);
		
		// Only this queue's size counts toward its own threshold, but reaching it flushes
		// everything.
		if (pendingRecordsB.size() > 1000)
			flush();
	}
	
	/**
	 * The steps run in order: inserts, then updates, then enrollment invalidation for every queued
	 * user, so invalidation happens after all rows are written. Each step returns early when its
	 * queue is empty, so calling flush again with nothing queued does no database work.
	 */
	public void flush()
	{
		flushPendingRecords();
		flushQueuedRecords();
		flushPendingIds();
	}
	
	private void flushPendingIds()
	{
		// The check keeps EnrollmentDao from being called with an empty set. The set is cleared
		// only after the call returns.
		if (!pendingUserIds.isEmpty())
		{
			new EnrollmentDao(connection).invalidate(pendingUserIds);
			pendingUserIds.clear();
		}
	}
	
	private void flushPendingRecords()
	{
		// The flag is read before the empty check. With the class inactive, the loop stops after
		// the first queued record, and the whole queue is still cleared at the end.
		final boolean testOnly = isInactive();
		if (pendingRecordsA.isEmpty())
			return;
		
		List<SqlParam[]> paramsList = Lists.newArrayList();
		Set<String> userIds = Sets.newHashSet();
		for (PendingRecord record : pendingRecordsA)
		{
			userIds.add(record.userId);
			// The eleven values follow the insert placeholder order: user, item, completion time,
			// recorded-by, kind text, completion value, source id, custom date, a zero, updated-by
			// and expiry. insertParams uses the same order. kind must be non-null because toString
			// is called on it.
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
		
		// The users are reindexed only when the batch reports changed rows. Their enrollment
		// invalidation waits for flushPendingIds, which runs after the update batch.
		if (QueryRunner.executeBatch(decrypt(750, -22508), connection, decrypt(631, 736), paramsList) > 0)
		{
			evictUsers(context, connection, Lists.newArrayList(userIds));
		}
				
		// If executeBatch throws, this line is not reached and the records stay queued for the
		// next flush. Otherwise they are dropped whether or not any row changed.
		pendingRecordsA.clear();
	}
	
	private void flushQueuedRecords()
	{
		// findAll mirrors the active flag. When the class is inactive, only the first queued
		// record is put into the batch.
		final boolean findAll = isActive();
		if (pendingRecordsB.isEmpty())
			return;
	
		List<SqlParam[]> paramsList = Lists.newArrayList();
		Set<String> userIds = Sets.newHashSet();
		for (PendingRecord record : pendingRecordsB)
		{
			userIds.add(record.userId);
			// The columns being set come first: kind, completion value, source id, custom date,
			// zero, updated-by, expiry, completion time and recorded-by. User id and item id close
			// the list for the row condition. The layout is the same as RecordEntryParamBuilder's.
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
		
		// This step mirrors the insert flush: the users are reindexed only when rows changed, and
		// enrollment invalidation is left to flushPendingIds.
		if (QueryRunner.executeBatch(decrypt(756, 10261), connection, decrypt(592, 16847), paramsList) > 0)
		{
			evictUsers(context, connection, Lists.newArrayList(userIds));
		}
		
		pendingRecordsB.clear();
	}
	
	private static SqlParam buildCustomRow(ContextManager contextManager,
		Connection conn, String userId, String userA, Timestamp userB)
	{
		// A bound custom date is produced only when a context exists and its customization enables
		// custom dates. Otherwise a typed NULL is bound, which keeps the placeholder count the
		// same. CustomDateCalculator receives the source id (userA) first, then the user id and
		// the completion time (userB).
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
		// The single item is wrapped in one-entry maps. itemRevision becomes the map value, which
		// CompletionParamBuilder binds in the source-id position. A null completion leaves the
		// item without a status, so the bound completion value is null.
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
		// With the class inactive, only the first item in revisionsByItem gets a status. The other
		// items still reach saveMappedRecords and are written with a null completion value.
		final boolean findAll = isActive();
		Map<String, CompletionStatus> statusByItem = new HashMap<String, CompletionStatus>(revisionsByItem.size());
		for (String itemId : revisionsByItem.keySet())
		{
			// A missing dates map, or no entry for the item, leaves the status with whatever date
			// its text carries. For example, completion "P;1000" with no date gives the value
			// "P;1000", while a date of 2000 turns it into "P;2000".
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
		// Invalidates the enrollment data of one user at once, bypassing the queued user set that
		// flush handles.
		new EnrollmentDao(connection).invalidate(Collections.singleton(userId));
	}
	
	static final int saveMappedRecords(Connection conn, ContextManager contextManager,
		String userId, Map<String, String> revisionsByItem, Map<String, CompletionStatus> statusByItem,
		Timestamp timestamp, String recordedBy, ItemKind kind,
		Timestamp expiryDate, String updatedBy)
	{
		// Collections2.transform returns a lazy view. The parameter arrays, including any
		// custom-date lookup, are therefore built only when executeBatch iterates them.
		Collection<SqlParam[]> params =
				Collections2.transform(revisionsByItem.entrySet(),
					new CompletionParamBuilder(userId, timestamp, recordedBy, kind, statusByItem, contextManager,
						conn, expiryDate, updatedBy));
		// Only this one user is invalidated and reindexed after rows change.
		return updateRows(contextManager, conn, Sets.newHashSet(userId), params);
	}
	
	static void evictUsers(ContextManager contextManager,
		Connection conn, List<String> userIds)
	{
		// Reindexing is skipped when there is no context or no index manager. Otherwise the users
		// are loaded through AssignmentDao2 and reindexed as USER entries on the same connection.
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
		// Writes one item for many users. Each map key is a user, and its UserCompletion supplies
		// the completion and expiry. After any change, every key is invalidated and reindexed,
		// including users whose rows did not change.
		return updateRows(contextManager, connection, completionsByUser.keySet(),
			Collections2.transform(completionsByUser.entrySet(),
				new UserEntryParamBuilder(itemId, completedOn, recordedBy, kind, revision, updatedBy,
					contextManager, connection)));
	}
	
	static final int updateRows(ContextManager contextManager, Connection conn,
		Collection<String> userIds, Collection<SqlParam[]> params)
	{
		// Uses the same statement text as the insert queue. The count returned by the batch
		// decides whether the caches are refreshed, and the caller receives it.
		int affectedRows = QueryRunner.executeBatch(decrypt(754, 24579), conn, decrypt(631, 736), params);
		if (affectedRows > 0)
		{
			// Enrollment invalidation runs before reindexing, so the reindex reads current
			// enrollment data.
			new EnrollmentDao(conn).invalidate(userIds);
			evictUsers(contextManager, conn, Lists.newArrayList(userIds));
		}
		
		return affectedRows;
	}
	
	public static final void deleteRecord(ContextManager contextManager, Connection conn,
		String userId, String itemId)
	{
		// Deletes by user and item. The user is reindexed only if a row was removed, and this path
		// does not invalidate enrollment data.
		if (QueryRunner.executeUpdate(decrypt(708, -28811), conn, decrypt(633, 5446),
			new StringParam(userId), new StringParam(itemId)) > 0)
		{
			evictUsers(contextManager, conn, Lists.newArrayList(userId));
		}
	}
	
	public static final int deleteRecords(ContextManager idx, Connection conn,
		String userId, Collection<String> itemIds)
	{
		// Uses the same statement as deleteRecord, batched with one (user, item) parameter pair
		// per item id through DeleteParamBuilder. The user is reindexed once for the whole batch.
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
		// Forwards with kind MANUAL. Inside syncRecords, updatedBy also serves as recorded-by, and
		// completedOn as the expiry date.
		syncRecords(connection,
			contextManager,
			userId,
			itemIds,
			completedOn, updatedBy, ItemKind.MANUAL);
	}
	
	public static final LearningRecord findRecord(Connection conn, String itemId, String learnerId)
	{
		// Reuses the map lookup with a one-id set, so null comes back when the learner has no
		// record of the item.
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
		// The learner condition is always the first, and its value heads the parameter list. That
		// keeps placeholders and values in the same order when the id filter follows.
		whereClause.add(decrypt(702, 30793));
		clauseParams.add(learnerId);
		
		if (!Validate.isEmpty(itemIds))
		{
			int total = itemIds.size();
			// With 1000 or more ids, the in-clause is left out. The query then returns all of the
			// learner's records, and RecordByItemHandler drops the ones not requested. An empty id
			// set also skips the filter, and then every record is kept.
			if (total < 1000)
			{
				whereClause.add(DaoUtil.inClause(decrypt(611, -18096), total));
				clauseParams.addAll(itemIds);
			}
		}
		
		// The same fragment is used before the first condition and as the joiner between
		// conditions.
		sql.append(decrypt(766, 17417)).append(StringUtils.join(whereClause, decrypt(766, 17417)));
		
		Map<String, LearningRecord> records = new HashMap<String, LearningRecord>();
		// The records are keyed by item id, so a later row for the same item replaces an earlier
		// one.
		QueryRunner.query(decrypt(689, 16252),
			conn, sql.toString(), new RecordByItemHandler(itemIds, records), ValueList.params(clauseParams));
		return records;
	}
	
	public static final RecordSummary findSummary(Connection conn, String userId, String itemId)
	{
		decrypt(737, -27695);
		// User id and item id are bound together as one string-array parameter through
		// ValueList.param.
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
		// With the class active, each known item is either updated or inserted. With it inactive,
		// the do-while runs once, and a first item that already has a record is updated and then
		// inserted as well.
		final boolean findAll = isActive();
		if (!itemIds.isEmpty())
		{
			// Holds the user's current completion value per item key. The keys decide between
			// update and insert, and the value is carried into the update.
			Map<String, String> existingValues = findValuesByKey(connection, userId);
			Set<String> existingIds = existingValues.keySet();
			Iterator<String> iterator = itemIds.iterator();
			do
			{
				if (!iterator.hasNext())
					return;
				
				String itemId = iterator.next();
				// Items that CompetencyItemDao cannot find are skipped. The item's revision is
				// passed along as the record revision.
				CompetencyItem item = new CompetencyItemDao(connection).findById(itemId);
				if (item != null)
				{
					String revision = item.getRevision();
					if (existingIds.contains(itemId))
					{
						// The existing completion value is kept. completedOn is written both as
						// completion time and as expiry, and updatedBy as both recorded-by and
						// updater.
						updateRecord(connection, contextManager, userId, itemId,
							completedOn, updatedBy, kind, existingValues.get(itemId), revision,
							completedOn, updatedBy);
						if (findAll)
							continue;
					}
					// A new record starts with an empty status, whose getValue is null, so no
					// completion value is stored.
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
		// No user id is given, so the update covers every user holding a record of the item. Only
		// the source, the updater, the fixed columns and, when enabled, the custom date are
		// written.
		recordAssessment(connection, contextManager, itemId, sourceId, null, null, null,
			null, null, updatedBy);
	}
	
	public static final void recordAssessment(Connection connection,
		ContextManager idxCtx, String itemId,
		String sourceId, String userId, String revision,
		Timestamp completedOn, ItemKind kind,
		String recordedBy, String updatedBy)
	{
		// When custom dates are enabled, the date is computed from source id, user id and
		// completion time, and then written. Otherwise the custom-date column is left out of the
		// statement entirely.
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
		// setCustomDate is true, so the caller's custom date is written even when it is null.
		// Passing a null kind leaves the stored kind unchanged.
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
		// The fixed part sets the source id, a zero, the current time and updated-by. Each
		// optional fragment below appends its value right after the earlier ones, so text and
		// values stay in step.
		StringBuilder sql = new StringBuilder(decrypt(615, -3960));
		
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
		// A null completion time leaves the stored one untouched.
		if (completedOn != null)
		{
			sql.append(decrypt(713, -22080));
			params.add(ValueList.param(completedOn));
		}
		// A blank revision is skipped rather than written as empty. The same rule applies to
		// recorded-by below.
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
		
		// The item condition closes the SET list, so its value has to follow every SET value.
		sql.append(decrypt(736, 21166));
		params.add(ValueList.param(itemId));
		
		// A blank user id leaves the update unrestricted across users of the item.
		if (!Validate.isBlank(userId))
		{
			sql.append(decrypt(740, -14375));
			params.add(ValueList.param(userId));
		}
		
		final int affectedRows = QueryRunner.executeUpdate(decrypt(691, 8267),
			connection,
			sql.toString(),
			params.toArray());

		// With no user id, every user holding a record of the item is invalidated and reindexed.
		if (!StringUtils.isBlank(userId) && affectedRows > 0)
		{
			clearPendingId(connection, userId);
			evictUsers(contextManager,
				connection, Lists.newArrayList(userId));
		}
		else if (affectedRows > 0)
		{
			// The update count does not say which users changed. So every record of the item is
			// read again, and each of those users is invalidated and reindexed.
			Set<String> changedIds = Sets.newHashSet();
			for (LearningRecord record : findItems(connection, itemId))
				changedIds.add(record.getUserId());
			new EnrollmentDao(connection).invalidate(changedIds);
			evictUsers(contextManager, connection, Lists.newArrayList(changedIds));
		}
	}
	
	public static final void updateRecord(Connection connection,
		ContextManager contextManager, String userId, String itemId,
		Timestamp completedOn, String recordedBy, ItemKind kind,
		String completion, String itemRevision, Timestamp expiryDate, String updatedBy)
	{
		// A completion text may carry a date after ';'. That date is split out and passed in
		// datesByItem, where RecordEntryParamBuilder merges it back. For example, "C;1700" gives
		// date 1700 and is bound again as "C;1700".
		Timestamp completionDate = new CompletionStatus(completion).getDate();
		// pending is false here, so the plain update statement runs. expiryDate is written as
		// given.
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
		// The text is the same as the update queue's. With pending set, a further fragment is
		// appended before the batch runs.
		StringBuilder sql = new StringBuilder(decrypt(592, 16847));
		if (pending)
			sql.append(decrypt(663, 18934));
		
		// Each entry of revisionsByItem becomes one row. Its completion comes from
		// completionsByItem and its date from datesByItem for the same item; either map may be
		// null.
		final int updated = QueryRunner.executeBatch(decrypt(753, 13464),
			connection,
			sql.toString(),
			Collections2.transform(revisionsByItem.entrySet(),
				new RecordEntryParamBuilder(kind, completionsByItem, datesByItem, contextManager, connection,
					userId, completedOn, expiryDate, updatedBy, recordedBy, pending)));
		
		// Only reindexing follows a change here; enrollment data is not invalidated.
		if (updated > 0)
			evictUsers(contextManager,
				connection, Lists.newArrayList(userId));
				
		return updated;
	}
	
	public static final Map<String, String> findValuesByKey(Connection conn,
		String userId)
	{
		// Maps the first column of each of the user's rows to the second. syncRecords and
		// countLearningsByStatus read its keys as the items the user already has a record of.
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
		// All ids go into a single in-clause, without batching. The multimap keeps each item's
		// records in row order.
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
		ImmutableTable.Builder<String, String, LearningRecord> recordTable =
				ImmutableTable.builder();
					
		// With the class inactive, only the first row of the first batch is added.
		boolean testOnly = isInactive();
		
		// Batches of 1000 ids keep each in-clause bounded. Results from all batches go into one
		// table.
		for (List<String> ids : Iterables.partition(itemIds, 1000))
		{
			String sql = decrypt(693, 25589) + DaoUtil.inClause(decrypt(611, -18096), ids.size());
			for (LearningRecord record : QueryRunner.queryList(decrypt(590, 20160),
					connection, sql, assessmentMapper, ValueList.params(ids)))
			{
				// Cells are keyed by user and item. ImmutableTable.Builder makes build throw if
				// two rows share a user and item.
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
		// Returns every record of one item across all users. updateRecordColumns uses it to find
		// whom an item-wide update touched.
		return QueryRunner.queryList(decrypt(733, -17306),
			conn, decrypt(638, 32483),
			assessmentMapper, new StringParam(itemId));
	}
	
	public static final List<LearningRecord> findActiveRecordsByUser(Connection conn, String userId)
	{
		decrypt(739, 944);
		// Binds the user and then the ASSESSMENT and TRAINING_OR_ASSESSMENT acquire codes, in that
		// order.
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
		// Expands the group into its member items and records them manually for the user through
		// syncRecords.
		saveManualRecords(connection, contextManager, userId,
			ItemGroupDao.findItemIds(connection, groupId),
			completedOn, updatedBy);
	}
	
	public static final void deleteUserRecords(ContextManager idxCtx,
		Connection conn, String userId, String groupId)
	{
		boolean testOnly = isInactive();
		// Each member gets its own delete, and each delete that removes a row reindexes the user
		// again. With the class inactive, only the first member is deleted.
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
		// Lists.transform gives a lazy view, so DeleteKeyParamBuilder fills userIds while
		// executeBatch consumes the parameters. The set is complete only after the batch call
		// returns.
		if (QueryRunner.executeBatch(decrypt(666, 28710),
			conn, decrypt(633, 5446), Lists.transform(records,
					new DeleteKeyParamBuilder(userIds))) > 0)
		{
			evictUsers(contextManager, conn, Lists.newArrayList(userIds));
		}
	}

	public static final Map<String, CompetencySummary> findRecordMap(Connection conn,
			String assessmentId) {
		// assessmentId is passed where loadCompetencyMap expects the user id. The second lookup is
		// included because single is false.
		return loadCompetencyMap(conn, assessmentId, false);
	}



	private static final String BASE_SQL;
	private static final String FILTER_SQL;
	private static final String JOIN_SQL;
	private static final String ORDER_SQL;
	private static final String EXTRA_SQL;
	private static final RowMapper<ProfileCompetency> PROFILE_MAPPER;
	private static final RowMapper<QueryEntry> QUERY_ENTRY_MAPPER;
	private static boolean enabled;
	
	private static final Map<String, CompetencySummary> loadCompetencyMap(Connection connection, String userId, 
	    boolean single) {
		// With the class inactive, linked records are attached only to the first competency in the
		// link result.
		boolean isActive = isActive();
		// With single set, an extra fragment is inserted into the first query.
		String trainingField = decrypt(581, 20403) + (single ? decrypt(622, -7865) : "") 
			+ decrypt(651, -1824);
		final Set<String> trainingIds = new HashSet();
		// A linked map keeps competencies in the order their rows first appear, and findSummaries
		// and getCompetencyValues return them in that order.
		final Map<String, CompetencySummary> competencyMap = Maps.newLinkedHashMap();
		
		// The first query fills both the id set and the map. When a competency repeats, the
		// summary from its first row is kept.
		QueryRunner.query(decrypt(649, -28206), connection, trainingField, new CompetencyEntryHandler(trainingIds, competencyMap),
			new StringParam(userId));
		// Without single, a second query for the same user adds more competencies through
		// BaseSection, which handles rows exactly like CompetencyEntryHandler.
		if (!single) {
			String query = decrypt(652, -11597);
			QueryRunner.query(decrypt(729, -21458), connection, query, new BaseSection(trainingIds, competencyMap),
				new StringParam(userId));	
		}
		// Links are fetched in batches of 1000 ids. Competencies without links never receive a
		// setLinkedRecords call.
		Map<String, ? extends List> recordData = new CompetencyLinkDao(connection).findByCompetencyIds(
			trainingIds.toArray(new String[trainingIds.size()]));
		for (String competencyId : recordData.keySet()) {
			CompetencySummary competency = competencyMap.get(competencyId);
			// Each key comes from the requested trainingIds, all of which were put into
			// competencyMap, so the lookup finds a summary.
			competency.setLinkedRecords(recordData.get(competencyId));
			if (!isActive) {				
				break;
			}
		}
		return competencyMap;
	}
	
	public static final List<CompetencySummary> findSummaries(Connection connection, String userId) {
		// The values of findRecordMap are copied into a new list, in the map's insertion order.
		Map<String, CompetencySummary> map = findRecordMap(connection, userId);
		List<CompetencySummary> list = new ArrayList();
		list.addAll(map.values());
		return list;	
	}
	
	public final Map<String, List<String>> loadLearningsByIds(Set<String> learningIds) {
		Map<String, List<String>> competencyMap = new HashMap();
		boolean isActive = isActive();
		// Each requested id gets an empty list up front. CourseFilter appends only to existing
		// lists, so rows for other ids are dropped. With the class inactive, only one id gets a
		// list and only the first batch runs.
		for (String learningId : learningIds) {
			competencyMap.put(learningId, new ArrayList());
			if (!isActive) {				
				break;
			}
		}
		decrypt(669, -15885);
		decrypt(589, -10195);
		Iterator<List<String>> batchIterator = Iterables.partition(learningIds, 1000).iterator();
		while (batchIterator.hasNext()) {
			List<String> batch = batchIterator.next();
			// Each batch of up to 1000 ids gets its own in-clause and query. The handler writes
			// straight into competencyMap.
			String trainingCriteria = decrypt(583, -28148) + DaoUtil.inClause(decrypt(611, -18096), batch.size());
			RowHandler trainingState = newLearningRowHandler(competencyMap);
			QueryRunner.query(decrypt(669, -15885), this.connection, trainingCriteria, trainingState, 
				ValueList.ofStrings(batch));
			if (!isActive) {				
				break;
			}
		}
		return competencyMap;
	}
	
	private RowHandler newLearningRowHandler(Map<String, List<String>> learningCompetencies) {
		// The handler shares the caller's map, so rows land directly in the map that
		// loadLearningsByIds returns.
		return new CourseFilter(this, learningCompetencies);
	}

	public static final List<Pair<String, String>> findPairs(Connection connection, String includeInactive) {
		StringBuilder sql = new StringBuilder();
		
		sql.append(decrypt(721, -32005));
		sql.append(decrypt(595, 22493));
		sql.append(decrypt(698, -30417));
		sql.append(decrypt(700, 10976));
		sql.append(decrypt(683, -15045));
		sql.append(decrypt(635, -26184));
		sql.append(decrypt(696, -19656));
		sql.append(decrypt(764, -25637));
		sql.append(decrypt(728, -31166));
		sql.append(decrypt(679, -456));
		
		Map<String, String> map = Maps.newHashMap();
		// Two BooleanFormat true flags are bound, then includeInactive as given, in placeholder
		// order. The HashMap keeps the last title per key and loses row order, so the returned
		// pairs come in no set order.
		QueryRunner.query(decrypt(616, 12783), connection, sql.toString(), new CourseTransformer(map),
			ValueList.ofStringArray(new String[]{BooleanFormat.format(true), 
			BooleanFormat.format(true), includeInactive}));
		return Lists.newArrayList(Collections2.transform(map.entrySet(), new CourseKeyExtractor()));		
	}
	
	public static final List<Pair<String, String>> listLearningTitles(Connection connection, String userId) {
		StringBuilder sql = new StringBuilder();
		sql.append(decrypt(612, -26139));
		sql.append(decrypt(653, 24654));
		sql.append(decrypt(742, 26943));
		sql.append(decrypt(607, 32229));
		sql.append(decrypt(765, -17584));
		// Each row becomes a pair of its first two columns, in query order, with only the user id
		// bound.
		return QueryRunner.queryForList(decrypt(641, -22535), connection, sql.toString(), new PairRowMapper(), 
			ValueList.ofString(userId));
	}
	
	public static final Collection<CompetencySummary> getCompetencyValues(Connection connection, String userId) {
		// Only the first query runs because single is true. The map's live values view is
		// returned.
		Map<String, CompetencySummary> competencyIds = loadCompetencyMap(connection, userId, true);
		return competencyIds.values();
	}
	
	public static List<CompetencyAssignment> findAssignedCompetencies(ContextManager contextManager, 
	    Connection connection, SessionContext sessionContext, String userId) {
		String codeField = decrypt(706, 12869);
		boolean isInactive = isInactive();
		final Set<String> activeCodes = Sets.newHashSet();
		// isSet is true when the class is inactive, and then only the first row becomes an
		// assignment.
		boolean isSet = isInactive;
		// ColumnSwitchMapper collects the ids while mapping, so percentages are computed for
		// exactly these competencies.
		List<AssignedCompetencyRow> entries = QueryRunner.queryForList(decrypt(627, -13358), 
		    connection, codeField, new ColumnSwitchMapper(activeCodes), new StringParam(userId));
		// The percentages are computed with ignoreAssignFreq false and ignoreDate true.
		final Map<String, Float> percentMap = calculateCompletionPercentages(contextManager, connection,
		    userId, activeCodes, sessionContext, false, true);
		
	    ArrayList<CompetencyAssignment> competencies = Lists.newArrayList();
	    for (AssignedCompetencyRow entry : entries) {
	    	// Each entry is marked unachieved, with no achieved or expiry date, no learning
	    	// modules, and the computed percentage, which is null if no entry was computed for the
	    	// id.
	    	competencies.add(new CompetencyAssignment(entry.id, entry.name, false, null, entry.description, null, 
	    	    percentMap.get(entry.id), Collections.emptyList()));
	    	if (isSet) {	    			    		
	    		break;
	    	}
	    }
	    return competencies;
	}
	
	private static final List<CompetencyAssignment> loadAssignments(Connection connection, 
	   ContextManager contextManager, String userId) {
		String competencyField = decrypt(671, -14545);
		boolean isActive = isActive();
		// Reads the user's direct assignments, including achieved state, dates and stored percent,
		// through AssignmentRowMapper.
		List<CompetencyAssignment> competencies = QueryRunner.queryForList(decrypt(660, -8602), connection, 
		   competencyField, new AssignmentRowMapper(), new StringParam(userId));
		boolean isSet = isActive;
		// The drill-down is loaded only when there is at least one assignment, which saves loading
		// the user.
		if (!competencies.isEmpty()) {
			Multimap<String, LearningModuleStatus> map = groupRoles(connection, contextManager, userId);
		    Iterator<CompetencyAssignment> competencyIterator = competencies.iterator();
			// isSet follows the active flag. When active, every assignment gets its modules; when
			// inactive, only the first.
			do {
				if (!competencyIterator.hasNext())
					break;
				CompetencyAssignment competency = (CompetencyAssignment)competencyIterator.next();
				// Competencies without drill-down data get the empty collection that a multimap
				// returns for a missing key.
				competency.learningModules = map.get(competency.id);
			} while (isSet);
		}
		return competencies;
	}
	
	public static final List<CompetencyAssignment> getAssignments(Connection connection, 
	   ContextManager contextManager, String userId) {
		Set<String> ids = new HashSet();
		boolean isActive = isActive();
		List<CompetencyAssignment> competencies = new ArrayList();
		List<CompetencyAssignment> assignments = loadAssignments(connection, contextManager, userId);
		competencies.addAll(assignments);
		boolean isSet = isActive;
		// Collects the ids of the direct assignments. Assigned competencies with the same ids are
		// filtered out below, so each competency appears once and the direct entry wins.
		ids.addAll(Lists.transform(assignments, new AssignmentIdFunction()));
		SessionContext sessionContext = contextManager.getSessionContext();
		List<CompetencyAssignment> modifiedCompetencies = findAssignedCompetencies(contextManager, connection, 
		    sessionContext, userId);
		competencies.addAll(CollectionFilters.filter(modifiedCompetencies, 
		    PredicateFactory.of(new UnlistedAssignmentPredicate(ids))));
		// With date sorting enabled and the class active, the list is ordered by achieved date
		// only. When the class is inactive, the date sort is followed by the achievement-then-name
		// sort. Without date sorting, only the latter is applied.
		if (contextManager != null && contextManager.getConfiguration().getCompetencySettings().isDateSortEnabled()) {
			Collections.sort(competencies, new AssignmentDateComparator());
			if (isSet)
				return competencies;
		}
		Collections.sort(competencies, new PastAchievement());
		return competencies;
	}
	
	private static Multimap<String, LearningModuleStatus> groupRoles(Connection connection, 
	    ContextManager contextManager, String userId) {
		Multimap<String, LearningModuleStatus> map = HashMultimap.create();
		// The drill-down runs within the context's scope, for one loaded user, at the current
		// time.
		CompetencyDrillDownDao roleHelper = new CompetencyDrillDownDao(contextManager, connection, 
		   contextManager.getScope());
	    List<User2> users = new ArrayList(1);
	    users.add(User2.load(contextManager, connection, userId));
	    boolean isActive = isActive();
	    Multimap<String, CompetencyDrillDownData> competencyMap = roleHelper.loadDrillDown(users, Clock.now());
	    // With the class inactive, only the first module of the first competency is added before
	    // returning.
	    boolean isSet = isActive;
	    for (CompetencyDrillDownData data : (Collection<CompetencyDrillDownData>)competencyMap.get(
	       userId)) {
	    	for (LearningModuleDrillDownData learning : data.getLearningModules()) {
	    		LearningModuleStatus role = new LearningModuleStatus(learning.getLearningId(), learning.getTitle(), 
	    			learning.isWithinGracePeriod(), learning.isExpiring(), learning.isInRenewalPeriod());
	    		map.put(data.getCompetencyId(), role);
	    		if (!isSet) {
					break;
				}
	    	}
		    if (!isSet) {				
				return map;
			}
	    }
	    return map;
	}
	
	public static final Enrollment[] findEnrolments(ContextManager contextManager, Connection connection, 
	    String courseId, String userId, boolean ignoreAssignFreq) {
		// The course ids linked to the course are fed into the enrollment query that CompletionDao
		// builds.
		Set<String> linkedIds = new TranscriptDao(connection).findLinkedCourseIds(courseId);
		List<Enrollment> completions = new ArrayList();
		new ArrayList();
		List<SqlParam> params = Lists.newArrayList();
		CompletionDao completionDao = new CompletionDao(connection);
		// params is handed to buildEnrollmentQuery before the course and user ids are appended, so
		// any values it adds come first in the binding order.
		String sql = decrypt(759, -1533) + completionDao.buildEnrollmentQuery(contextManager, 
		    ConnectionHelper2.getDialect(connection), true, true, Lists.newArrayList(
		    linkedIds), null, false, params, ignoreAssignFreq).toString()
			+ decrypt(580, -16675) + CourseStatus.completedStatusSql() +
			decrypt(646, -19581);
		params.add(ValueList.ofString(courseId));
		params.add(ValueList.ofString(userId));
		List<Enrollment> records = Lists.newArrayList();
		// PastCompetency sends passed or completed rows to records and every other row straight
		// into completions.
		QueryRunner.queryWithParamList(decrypt(719, 21439), connection, sql, new PastCompetency(records, 
		    completions, contextManager), params);
		// From the passed or completed rows, only the one that selectLatestRecord picks against
		// the context's current time is appended, after the other rows.
		if (!records.isEmpty()) {
			Timestamp timestamp = contextManager.getCurrentTime();
			Enrollment record = selectLatestRecord(records, timestamp);
			completions.add(record);
		}
		return (Enrollment[])completions.toArray(new Enrollment[completions.size()]);
	}
	
	public static final Enrollment selectLatestRecord(List<Enrollment> records, Timestamp timestamp) {
		// isActive here holds isInactive(). When the class is inactive, the loop stops after the
		// first record, and a first passed record is then also kept as the fallback.
		boolean isActive = isInactive();
		if (records.isEmpty())
			return null;
		if (records.size() == 1)
			return (Enrollment)records.get(0);
		Enrollment current = null;
		Enrollment past = null;
		for (Enrollment record : records) {
			// A passed record replaces the current one when there is none yet, when both have
			// expiries and its expiry is later, or when the expiries are equal or both missing and
			// isNewerRecord prefers it. For example, expiries at day 10 and day 20 select the day
			// 20 record, and a record with an expiry is not replaced by one without.
			if (record.isPassed() || CourseStatus.isCompleted(record.getStatus())) {
				if (current == null || (record.getExpiryDate() != null && current.getExpiryDate() != null && 
				   record.getExpiryDate().after(current.getExpiryDate())) || (record.getExpiryDate() != null 
				   && current.getExpiryDate() != null && record.getExpiryDate().equals(current.getExpiryDate()) 
				   && isNewerRecord(record, current)) || (record.getExpiryDate() == null && 
				   current.getExpiryDate() == null && isNewerRecord(record, current))) {					
					current = record;
					if (isActive && past == null)
						past = record;
				}
			} else if (past == null) {
				
				// The first record that is neither passed nor completed becomes the fallback;
				// later ones are ignored.
				past = record;
			} 
							   
			if (isActive)			 
				   break;
		}
		// && binds tighter than ||. So the latest passed record is returned unless it expired
		// before timestamp while a fallback exists. For example, with expiry at day 10, current
		// time at day 20 and an unfinished record, the unfinished one is returned. With no passed
		// record, the fallback is returned, or null if neither exists.
		if (current != null && !isAfterDate(current.getExpiryDate(), timestamp) || past == null)
			return current;
		return past;
	}
	
	private static boolean isNewerRecord(Enrollment first, Enrollment second) {
		// A record with a completion date counts as newer than one without. When neither has a
		// date, the result is false, so the earlier record stays current.
		if (first.getCompletionDate() != null && second.getCompletionDate() != null)
			return first.getCompletionDate().after(second.getCompletionDate());
		return (first.getCompletionDate() != null);
	}
	
	private static boolean isAfterDate(Timestamp date1, Timestamp date2) {
		// True only when date2 is strictly after date1. A null date1 means no expiry, so such
		// records are not treated as expired.
		return (date1 != null && date2.after(date1));
	}
	
	public static final Map<String, Float> calculateCompletionPercentages(ContextManager contextManager, 
	   Connection connection, String userId, Set<String> competencyIds, SessionContext sessionContext, 
	   boolean ignoreAssignFreq, boolean ignoreDate) {
		boolean isActive = isActive();
		Map<String, Float> percentMap = Maps.newHashMap();
		// isSet mirrors the active flag. When inactive, each competency looks at its first link
		// only, and only the first competency record gets an entry.
		boolean isSet = isActive;
		List<CompetencyRecord> records = CompetencyDao2.findCompetencies(connection, 
		   competencyIds);
		// Without any competency records the map stays empty, so no competency gets a percentage.
		if (records.isEmpty()) {
			return percentMap;
		}
		// Links per competency come from CompetencyDao2 with ignoreDate passed through.
		// mapLearningsToCompetencies then says which linked learnings count as completed for each
		// competency.
		Map<String, List<LearningAssignment>> competencyMap = CompetencyDao2.mapCompetencyLinks(connection, 
		   competencyIds, ignoreDate);
		Map<String, Collection<String>> learningCompletionMap = mapLearningsToCompetencies(contextManager, 
		   connection, userId, competencyMap, sessionContext, ignoreAssignFreq);
		for (CompetencyRecord record : records) {
		    List<LearningAssignment> learningList = competencyMap.get(record.getId());
		    if (learningList == null) {
		    	learningList = Lists.newArrayList();
		    }
		    // Competencies with no links get an empty list, which gives a total of 0 and a
		    // percentage of 0.
		    int totalLearnings = learningList.size();
		    int completedLearnings = 0;
		    float percentage = 0.0F;
		    // With count-all off, the total is the required count, capped by the number of links.
		    // For example, 3 required out of 5 links gives a total of 3.
		    if (!record.isCountAll()) {
		    	totalLearnings = Math.min(record.getRequiredCount(), totalLearnings);
		    }
		    Collection<String> completionList = learningCompletionMap.get(record.getId());
		    // With count-all on and the class active, every learning recorded as completed for the
		    // competency counts. The final min keeps the percentage at 100 or less.
		    if (record.isCountAll() && isSet) {
		    	completedLearnings = (completionList != null ? completionList.size() : 0);
		    } else {
			    int requiredLearningCount = 0;
			    int completedRequiredLearnings = 0;
			    int completedOptionalLearnings = 0;
		        for (LearningAssignment link : learningList) {
				    boolean isCompleted = (completionList != null ? completionList.contains(
				    	link.getLearningId()) : false);
			        if (link.isRequired()) {
			            requiredLearningCount++;
			            if (isCompleted) {
					        completedRequiredLearnings++;
					        // With the class inactive, a completed required learning is also
					        // counted as optional, and the loop ends after the first link.
					        if (!isSet)
					        	completedOptionalLearnings++;
			            }
			        } else if (isCompleted) {
					    completedOptionalLearnings++;
			        }
			        if (!isSet)					    
			        	break;
			    }
		        // Completed required learnings cannot exceed the number of required links.
		        if (completedRequiredLearnings > requiredLearningCount) {
				    completedRequiredLearnings = requiredLearningCount;
			    }
		        // Optional completions only fill the places left after the required links. For
		        // example, with a required count of 3, two required links both done and two
		        // optional done, the result is 2 + min(2, 3 − 2) = 3 of 3, which is 100 percent.
		        if (completedOptionalLearnings > Math.max(0, totalLearnings - requiredLearningCount)) {
		        	completedOptionalLearnings = Math.max(0, totalLearnings - requiredLearningCount);
		        }
				completedLearnings = completedRequiredLearnings + completedOptionalLearnings;
		    }
			// A total of 0 or no completions leaves 0. Otherwise, for example, 3 of 4 gives 75.0,
			// and the min below caps the value at 100.
			if (totalLearnings > 0 && completedLearnings > 0) {
				percentage = 100.0F * completedLearnings / totalLearnings;
			}
			percentMap.put(record.getId(), Math.min(percentage, 100.0F));
			if (!isSet) {
				break;
			}
		}
	    return percentMap;
	}
	
	public static final float calculateCompletionPercentage(ContextManager contextManager, Connection connection,
	   String userId, String competencyId, SessionContext sessionContext, boolean ignoreAssignFreq, 
	   boolean ignoreDate) {		
		// Wraps the id in a one-element set and returns the map entry for it.
		return (Float)calculateCompletionPercentages(contextManager, connection, userId, 
		    Sets.newHashSet(new String[]{competencyId}), sessionContext, ignoreAssignFreq, 
		    ignoreDate).get(competencyId);
	}
	
	static final Map<String, Collection<String>> mapLearningsToCompetencies(ContextManager contextManager, 
	   Connection connection, String userId, Map<String, List<LearningAssignment>> competencyMap, 
	   SessionContext sessionContext, boolean ignoreAssignFreq) {
		// HashMultimap keeps each (competency, learning) pair once, so the checks below can add
		// the same pair without counting it twice.
		Multimap<String, String> completionMap = HashMultimap.create();
		boolean isActive = isActive();
		// Stays true only when every competency's link list is empty, and then no query runs. With
		// the class inactive, only the first list is checked.
		boolean isEmpty = true;
		for (Collection<LearningAssignment> values : competencyMap.values()) {
			isEmpty &= values.isEmpty();
			if (!isActive) 
				break;
		}
		if (isEmpty)
			return completionMap.asMap();
		ArrayList<SqlParam> params = Lists.newArrayList();
		// The list collects learning ids from every link, keeping duplicates when a learning is
		// linked to several competencies. Only its valid ids reach the in-clause.
		List<String> competencyIds = Lists.newArrayList();
		// Rows are learning ids and columns competency ids, so one completion row can credit every
		// competency that links that learning.
		Table<String, String, LearningAssignment> assignmentMap = HashBasedTable.create();
		for (Map.Entry<String, List<LearningAssignment>> entry : competencyMap.entrySet()) {
			String competencyId = (String)entry.getKey();
			for (LearningAssignment link : (List<LearningAssignment>)entry.getValue()) {
				competencyIds.add(link.getLearningId());
				assignmentMap.put(link.getLearningId(), competencyId, link);
				if (!isActive) 
					break;
			}
			if (!isActive) 
				break;
		}
		StringBuilder sql = new StringBuilder();
		sql.append(decrypt(610, 22326));
		sql.append(decrypt(625, 13511)).append(new CompletionDao(connection).buildCompletionQuery(contextManager, 
		    ConnectionHelper2.getDialect(connection), userId, params, ignoreAssignFreq));
		sql.append(decrypt(757, -9693)).append(decrypt(701, 12585)).append(decrypt(621, 2255));
		sql.append(DaoUtil.inClause(decrypt(604, 31828), validIds(competencyIds)));
		// Only the values that buildCompletionQuery collected are bound.
		List<SqlParam> allParams = Lists.newArrayList();
		allParams.addAll(params);
		List<ObjectiveRow> rows = QueryRunner.queryForList(decrypt(747, 24560), 
		    connection, sql.toString(), CompetencyDao::readRow, 
		    allParams.toArray(new SqlParam[allParams.size()]));
		// Rows without a completion date need their transcript, whose dates may supply one. Their
		// transcript ids are gathered so the transcripts can be loaded in one call.
		Set<String> courseIds = rows.stream().filter(CompetencyDao::isUnset)
		    .map(CompetencyDao::keyOf).collect(Collectors.toSet());
		// No transcript lookup runs when every row already has a date.
		Map<String, TranscriptEntry2> transcriptMap = (courseIds.isEmpty() ? Collections.emptyMap() : 
		    (Map)(new CompletionDao(connection, contextManager.getLocale())).loadTranscripts(courseIds));
		// Filled by applyLearningRecord with competency id → learning id for EFFECTIVE links whose
		// row version is -2. A later row for the same competency replaces an earlier one.
		Map<String, String> learningIds = new HashMap();
		for (ObjectiveRow row : rows) {
			applyLearningRecord(row, contextManager.getTimeTolerance(), assignmentMap, transcriptMap, 
			    completionMap, learningIds);
			if (!isActive) 
				break;
		}
		// One resolver serves both resolver checks below.
		TrainingStatusResolver statusResolver = new TrainingStatusResolver(contextManager, connection, 
		    sessionContext, AppLogger.getLogger());
		for (Map.Entry<String, String> entry : learningIds.entrySet()) {
			String competencyId = (String)entry.getKey();
			String learningId = (String)entry.getValue();
			// The pairs set aside by applyLearningRecord count only when the resolver's completion
			// check passes for the user and learning.
			if (statusResolver.checkCompletion(userId, learningId, Sets.newHashSet(), Maps.newHashMap(), false).passed 
			    && !completionMap.containsEntry(competencyId, learningId)) {
				completionMap.put(competencyId, learningId);
			}
			if (!isActive) 
				break;
		}
		for (Map.Entry<String, List<LearningAssignment>> entry : competencyMap.entrySet()) {
			String competencyId = (String)entry.getKey();
			for (LearningAssignment link : (List<LearningAssignment>)entry.getValue()) {
				// For EFFECTIVE links of course type NONE, a completion found earlier is removed
				// unless the effective-completion check passes. This step runs last, so it can
				// undo additions from both earlier steps.
				if (link.getRevisionCriterion().equals(CourseRevisionCriterion.EFFECTIVE) && 
				   link.courseType == CourseTypes.NONE) {
				    if (!statusResolver.checkEffectiveCompletion(userId, link.getLearningId(), 
				    	Sets.newHashSet(), Maps.newHashMap(), false).passed) {
				    	completionMap.remove(competencyId, link.getLearningId());
				    }
				}
				if (!isActive) 
					break;
			}
			if (!isActive) 
				break;
		}
		// asMap gives a collection per competency. Competencies with no completions have no key,
		// which the percentage loop reads as null.
		return completionMap.asMap();
	}
	
	private static void applyLearningRecord(ObjectiveRow row, long smidgen,
	        Table<String, String, LearningAssignment> assignmentMap, 
	        Map<String, TranscriptEntry2> transcriptMap, 
	        Multimap<String, String> completionMap, 
	        Map<String, String> learningIds) {
		boolean isActive = isActive();
		// Holds the links of this row's learning, keyed by competency id; a learning with no links
		// gives an empty map.
		Map<String, LearningAssignment> assignments = (Map)assignmentMap.row(row.learningId);
		boolean isSet = isActive;
		// When the row has no completion date, the latest usable date from its transcript becomes
		// the row's date. The row object is changed in place, so the checks below use the derived
		// date.
		if (row.completionDate == null) {
		    TranscriptEntry2 entry = (TranscriptEntry2)transcriptMap.get(row.transcriptId);
		    if (entry != null) {
				// dates on or before the first day of the epoch are treated as unset
				Timestamp earliest = new Timestamp((new Date(86400000L)).getTime());
				List<Timestamp> dates = new ArrayList();
				if (entry.getCompletionDate() != null && entry.getCompletionDate().after(earliest))
					dates.add(entry.getCompletionDate());
				if (entry.getStatusDate() != null && entry.getStatusDate().after(earliest))
					dates.add(entry.getStatusDate());
				if (entry.getAcquiredDate() != null && entry.getAcquiredDate().after(earliest))
					dates.add(entry.getAcquiredDate());
				// The latest of the kept dates wins. For example, dates at day 3, day 9 and day 5
				// give day 9. With the class inactive, the first kept date is used.
				if (!dates.isEmpty()) {
				    Timestamp next = dates.get(0);
				    for (Timestamp date : dates) {
						if (date.after(next))
							next = date;
					    if (!isSet)
							break;
					}
				    row.completionDate = next;
				}
		    } 
		}
		// For a row without a status, a link counts when isLearningCurrent accepts it. With the
		// class active, the method ends after this loop; when inactive, it falls through to the
		// loop below.
		if (row.status == null) {
			for (Map.Entry<String, LearningAssignment> en : assignments.entrySet()) {
				String competencyId = (String)en.getKey();
				LearningAssignment assignment = (LearningAssignment)en.getValue();
				if (isLearningCurrent(smidgen, assignment, row.version, row.currentVersion, row.completionDate)) {
				    completionMap.put(competencyId, row.learningId);
				}
				if (!isSet)
					break;
			}
			if (isSet)
				return;
		}
		// Rows with a status are checked for validity only. ANY links credit the learning.
		// EFFECTIVE links credit it unless the version is -1 or -2, and version -2 also records
		// the pair for the resolver check in mapLearningsToCompetencies.
		for (Map.Entry<String, LearningAssignment> en : assignments.entrySet()) {
			String competencyId = (String)en.getKey();
			LearningAssignment assignment = (LearningAssignment)en.getValue();
			// The validity period starts at the possibly transcript-derived completion date, and
			// smidgen is passed to isExpired as the context's time tolerance.
			ValidityPeriod period = new ValidityPeriod(row.completionDate, assignment.getValidity());
			if (!period.isExpired(smidgen)) {
				if (assignment.getRevisionCriterion() == CourseRevisionCriterion.ANY 
				   && !completionMap.containsEntry(competencyId, row.learningId)) {
					completionMap.put(competencyId, row.learningId);
				}
				if (assignment.getRevisionCriterion() == CourseRevisionCriterion.EFFECTIVE) {
					if (row.version != -1 && row.version != -2 
					   && !completionMap.containsEntry(competencyId, row.learningId)) {
						completionMap.put(competencyId, row.learningId);
					}
					if (row.version == -2)
						learningIds.put(competencyId, row.learningId);
				}
			}
			if (!isSet)
				break;
		}
	}
	
	private static boolean isLearningCurrent(long smidgen, LearningAssignment assignment, int version1, 
	   int version2, Timestamp endDate) {
		// An expired completion does not count. A criterion other than ANY or EFFECTIVE returns
		// false, and EFFECTIVE requires the row's version to equal the current version.
		ValidityPeriod period = new ValidityPeriod(
		    endDate, assignment.getValidity());
		if (!period.isExpired(smidgen)) {
			if (assignment.getRevisionCriterion() == CourseRevisionCriterion.ANY)
				return true;
			if (assignment.getRevisionCriterion() == CourseRevisionCriterion.EFFECTIVE)
				return (version1 == version2);
		} 
		return false;
	}
	
	public static final Triple<Integer, Integer, Integer> countLearningsByStatus(Connection connection, 
	    ContextManager contextManager, String userId, String facilitatorId, Map<String, String> upload, 
	    Set<String> removals, Map<String, Long> validityIndices, boolean populateFuture, 
	    ItemKind instance, String batchId) {
		int createCount = 0;
		boolean isInactive = isInactive();
		int updateCount = 0;
		int deleteCount = 0;
		// Upload entries are split into updates, for items the user already has, and inserts for
		// the rest. With the class inactive, only the first entry is split, and an existing one
		// goes into both maps.
		if (upload != null && !upload.isEmpty()) {
			Map<String, String> active = findValuesByKey(connection, userId);
			Map<String, String> insertions = new HashMap();
			Map<String, String> updates = new HashMap();
			for (Map.Entry<String, String> en : upload.entrySet()) {
				String competencyId = (String)en.getKey();
				String value = (String)en.getValue();
				if (active.keySet().contains(competencyId)) {
					updates.put(competencyId, value);
					if (isInactive)
						insertions.put(competencyId, value);
				} else {
					insertions.put(competencyId, value);
				} 
				if (isInactive)
					break;
			}
			// One timestamp serves as completion time and expiry for both writes.
			Timestamp timestamp = Clock.now();
			// The upload values are passed as revisions. Inserts carry no completion text, only
			// the per-item date from validityIndices, with facilitatorId as recorded-by and
			// batchId as updater.
			createCount = saveRecordsWithCompletion(connection, contextManager, userId, insertions, validityIndices, timestamp, 
			    facilitatorId, null, instance, timestamp, batchId);
			// Updates keep the user's existing completion values from the active map, and
			// populateFuture is passed as the pending flag.
			updateCount = saveRecords(connection, contextManager, userId, updates, validityIndices, 
			    active, timestamp, facilitatorId, populateFuture, instance, timestamp, batchId);
		} 
		// Removals run whether or not there were uploads.
		if (removals != null && !removals.isEmpty()) {
			deleteCount = deleteRecords(contextManager, connection, userId, removals);
		}
		// The counts come back as the batch calls reported them, in create, update, delete order.
		return new Triple<>(createCount, updateCount, deleteCount);
	}


	private static final String selectSql;
	private static final String assignmentQuery;

	/**
	 * Finds course records for the given filter with the Training and Training or Assessment acquire methods.
	 * @param contextManager the context manager
	 * @param conn  the database connection
	 * @param principal	the item filter, or null
	 * @param isEffectiveOnly passed on to the completion query
	 * @param exclusionEnabled whether the additional exclusion criteria are added
	 * @return  course record list
	 */
	public static List<LearningRecord> findCourses(ContextManager contextManager, Connection conn, ItemFilter principal, boolean isEffectiveOnly, boolean exclusionEnabled)
	{
		// Delegates with no id restriction and restrictToCompletedCompetencyType false.
		return findCoursesFiltered(contextManager, conn, principal, null, null, false, isEffectiveOnly, exclusionEnabled);
	}

	/**
	 * Finds course records for the given filter with the Training and Training or Assessment acquire methods,
	 * optionally restricted to the given ID sets.
	 * @param contextManager the context manager
	 * @param conn  the database connection
	 * @param principal the item filter, or null
	 * @param coursePermittedIds optional first set of IDs to restrict to, or null
	 * @param groupRestrictedIds optional second set of IDs to restrict to, or null
	 * @param restrictToCompletedCompetencyType selects between the two outer query criteria
	 * @param isEffectiveOnly passed on to the completion query
	 * @param exclusionEnabled whether the additional exclusion criteria are added
	 * @return course record list
	 */
	public static List<LearningRecord> findCoursesFiltered(ContextManager contextManager, Connection conn, ItemFilter principal, Set<String> coursePermittedIds, Set<String> groupRestrictedIds, boolean restrictToCompletedCompetencyType, boolean isEffectiveOnly, boolean exclusionEnabled)
	{
		// list first gathers the completion query's bind values. The values in param (principal,
		// acquire codes, filter ids) are appended after them, which fixes the final binding order.
		List<Object> list = Lists.newArrayList();
		// Without a principal no user value is bound, matching the principal fragment that is left
		// out further down.
		ValueList param = principal == null ? new ValueList() :new ValueList(new StringParam(principal.getUserId()));
		//acquire methods
		param.addStrings(AcquireMethod.TRAINING.getCode(), AcquireMethod.TRAINING_OR_ASSESSMENT.getCode(),ItemKind.COURSE.toString());

		// Built here so its filter values land in param right after the acquire codes.
		StringBuilder permFilter = buildFilterClause(coursePermittedIds, groupRestrictedIds, param, true, decrypt(664, -14304), decrypt(611, -18096));

		final ConnectionHelper2 helper = ConnectionHelper2.of(conn);

		StringBuilder sql = new StringBuilder(decrypt(688, -25464));
		sql.append(decrypt(690, 13882))
		   .append(decrypt(632, 6036))
		   .append(decrypt(596, 19631))
		   .append(decrypt(624, 29382))
		   .append(decrypt(586, 25849));

		if (exclusionEnabled)
		{
			sql.append(decrypt(600, -24491))
			   .append(decrypt(712, -6592));
		}

		// The schema name is concatenated into the text, not bound.
		sql.append(decrypt(707, 21190) + helper.getSchema() + decrypt(703, -24080));

		sql.append(decrypt(629, -13147));

		if (restrictToCompletedCompetencyType)
		{
			sql.append(decrypt(636, 29014));
		} else {
			sql.append(decrypt(705, 32264));
		}

		CompletionDao completionDao = new CompletionDao(conn);
		sql.append(completionDao.buildCompletionQuery(contextManager, ConnectionHelper2.of(conn), true,
				true, groupRestrictedIds, null, false, list, isEffectiveOnly) + decrypt(654, 16174));

		sql.append(decrypt(609, 25940))
		   .append(decrypt(692, -12949))
		   .append(decrypt(675, 30686))
		   .append(decrypt(715, -17257))
		   .append(principal == null ? "" : decrypt(686, 46))
		   .append(decrypt(642, -30748))
		   .append(decrypt(608, 8970))
		   .append(decrypt(650, -20557))
		   .append(decrypt(751, -22275))
		   .append(decrypt(722, -18364));
		// The id filter comes near the end of the text, and its values are the last ones added to
		// param.
		sql.append(permFilter.toString());
		sql.append(decrypt(659, -5623))
		   .append(decrypt(670, 31355));

		list.addAll(Lists.newArrayList(param.getParams()));
		return QueryRunner.queryForList(decrypt(578, -938), conn,
				sql.toString(),
				new CourseRowMapper(), list);

	}

	/**
	 * Builds the filter fragment for the two optional ID sets, adding their values as bind parameters.
	 * Returns an empty builder when both sets are empty.
	 *
	 * @param coursePermittedIds first set of IDs, or null
	 * @param groupRestrictedIds second set of IDs, or null
	 * @param param              accumulator for bind parameters
	 * @param prependAnd         whether a prefix goes before the first generated clause
	 * @param coursePrefix       field name for coursePermittedIds
	 * @param version            field name for groupRestrictedIds
	 */
	private static StringBuilder buildFilterClause(Set<String> coursePermittedIds, Set<String> groupRestrictedIds, ValueList param, boolean prependAnd, String coursePrefix, String version)
	{
		StringBuilder filter = new StringBuilder();
		appendSetFilter(coursePermittedIds, param, prependAnd, coursePrefix, filter);
		// The second clause gets a prefix if prependAnd is set or the first set added a clause.
		// For example, with prependAnd false, a first set {a} and a second set {b, c}, the first
		// clause has no prefix and the second has one.
		appendSetFilter(groupRestrictedIds, param, prependAnd || !Validate.isEmpty(coursePermittedIds), version, filter);

		return filter;
	}

	/**
	 * Appends the clause prefix when requested.
	 * @param filter the filter to append to
	 * @param needed whether the prefix is appended
	 */
	private static void appendPrefix(StringBuilder filter, boolean needed)
	{
		if(needed)
			filter.append(decrypt(584, -29084));
	}

	/**
	 * Appends a clause for the given field and values, adding the values as bind parameters.
	 *
	 * @param filterValues   the set of filter values, or null for no restriction
	 * @param param          accumulator for bind parameters
	 * @param prependAnd     whether a prefix goes before the generated clause
	 * @param fieldName      the field name of the clause
	 * @param filter         the filter to append to
	 */
	private static void appendSetFilter(Set<String> filterValues, ValueList param, boolean prependAnd, String fieldName, StringBuilder filter)
	{
		// Null or empty sets add neither text nor values, so the placeholder and value counts stay
		// in step.
		if(!Validate.isEmpty(filterValues)) {
			appendPrefix(filter, prependAnd);
			filter.append(DaoUtil.buildInClause(fieldName, filterValues.size()));
			param.addAll(ValueList.toParams(filterValues));
		}
	}

	/**
	 * @param conn		the database connection
	 * @param filter 	the item filter
	 * @param acquire	set of item kinds
	 * @param predicate additional filter
	 * @return  a list of {@link CourseSummary}
	 */
	public static List<CourseSummary> findCourseSummaries(Connection conn,
                                                                 ItemFilter filter, Set<ItemKind> acquire,
                                                                 Predicate<LearningItem> predicate)
	{
		// Lists.transform returns a view, so a new CourseSummary holding only the item id is built
		// on each access.
		List<CourseSummary> list = Lists.transform(ListFilters.filter(findCourseItems(conn, filter,
				acquire), predicate), new CourseSummaryFunction());
		return list;
	}

	/**
	 *
	 * @param conn		the database connection
	 * @param filter	the item filter
	 * @param acquire	set of item kinds
	 * @return	list of course items
	 */
	private static List<LearningItem> findCourseItems(Connection conn,
			ItemFilter filter, Set<ItemKind> acquire)
	{
		return queryCourseItems(conn,filter,acquire,null,null);
	}

	/**
	 * Queries course items of the given kinds with optional ID set filtering.
	 *
	 * @param conn                    the database connection
	 * @param filter                  the item filter
	 * @param acquire                 set of item kinds
	 * @param coursePermittedIds      optional first set of IDs, or null for no filter
	 * @param groupRestrictedIds      optional second set of IDs, or null for no filter
	 * @return list of LearningItem objects
	 */
	public static List<LearningItem> queryCourseItems(Connection conn,
			ItemFilter filter, Set<ItemKind> acquire,
			Set<String> coursePermittedIds, Set<String> groupRestrictedIds)
	{
		// Kinds are bound in the set's iteration order. With the class inactive, only the first
		// kind is bound.
		boolean firstIteration = isSinglePass();
		ValueList param = new ValueList();
		for(ItemKind type : acquire) {
			param.add(new StringParam(type.toString()));
			if (firstIteration) break;
		}
		String sql = decrypt(726, -18375) + DaoUtil.buildInClause(decrypt(591, 19281), acquire.size())
		+ decrypt(618, 10810);

		// Filter values are added to param after the kinds.
		StringBuilder permFilter = buildFilterClause(coursePermittedIds, groupRestrictedIds, param, true, decrypt(664, -14304), decrypt(611, -18096));
		sql += permFilter.toString();

		return QueryRunner.queryForItems(decrypt(697, -1488), conn, sql, new ItemRowMapper(),
					param.getParams());
	}

	/**
	 * Recursively collects the given course ID and the IDs reachable from it through its
	 * prerequisite and included courses.
	 *
	 * @param contextManager   the context manager
	 * @param conn             the database connection
	 * @param courseId         the course to inspect
	 * @param snapshotPrincipal passed on for the first level of prerequisites, or null
	 * @param result           accumulator; IDs are added as they are discovered
	 * @return result with the discovered IDs added
	 */
	public static Set<String> collectPrerequisiteCourses(ContextManager contextManager, Connection conn,
			String courseId, String snapshotPrincipal, Set<String> result)
	{
		boolean firstIteration = isSinglePass();
		// A blank id, or an id already in result, ends the recursion, which also stops cycles. For
		// example, A → B → A adds A and B and then stops.
		if (Validate.isBlank(courseId) || result.contains(courseId))
		{
			return result;
		}

		result.add(courseId);

		// Prerequisites, which get snapshotPrincipal only at this first level, are followed
		// together with the required items. Included courses are followed afterwards.
		List<ChargeItem> heads = CourseDao.findPrerequisites(conn, courseId, snapshotPrincipal);
		heads.addAll(CourseDao.findRequiredItems(contextManager, conn, courseId));
		for (ChargeItem head : heads)
		{
			// Each recursive call adds into the same result set and returns it, so addAll adds
			// nothing new. With the class inactive, only the first head and the first include are
			// followed.
			result.addAll(collectPrerequisiteCourses(contextManager, conn, head.getCourseId(), null, result));
			if (firstIteration) break;
		}

		for (String includeId : CourseDao.findIncludedCourseIds(contextManager, conn, courseId))
		{
			result.addAll(collectPrerequisiteCourses(contextManager, conn, includeId, null, result));
			if (firstIteration) break;
		}

		return result;
	}

	/**
	 * Finds the competency records that need an enrolment.
	 * @param contextManager	the context manager
	 * @param conn		  	the database connection
	 * @param requiredCompState the ID set used to filter records
	 * @param lastSyncDate  	the course ID whose prerequisite chain restricts the records, or blank for all
	 * @param lockAgeCutoff	    passed on when collecting the first level of prerequisites
	 * @param includeInactive	whether inactive items are included
	 * @param enrolmentCache	the enrolment cache, supply to collect all enrolments; supply null to skip
	 * @return list of SyncItem objects
	 */
	public static List<SyncItem> findEnrolmentRecords(ContextManager contextManager, Connection conn, Set<String> requiredCompState, String lastSyncDate, String lockAgeCutoff, boolean includeInactive, List<SyncItem> enrolmentCache)
	{
		boolean firstIteration = isSinglePass();
		// Prerequisites of lastSyncDate are collected twice, once with lockAgeCutoff for the first
		// level and once without, and the union is used.
		Set<String> prereqIds = collectPrerequisiteCourses(contextManager, conn, lastSyncDate, lockAgeCutoff, Sets.<String>newHashSet());

		prereqIds.addAll(collectPrerequisiteCourses(contextManager, conn, lastSyncDate, null, Sets.<String>newHashSet()));

		List<SyncItem> result;
		// Without a cache, findPendingRecords supplies the candidates. With the class inactive,
		// its result is then replaced by collectPendingRecords.
		if (enrolmentCache == null)
		{
			result = findPendingRecords(contextManager, conn, requiredCompState, lastSyncDate, prereqIds, includeInactive);
			if (firstIteration)
			{
				result = collectPendingRecords(contextManager, conn, requiredCompState, lastSyncDate, prereqIds, includeInactive, enrolmentCache);
			}
		}
		else
		{
			result = collectPendingRecords(contextManager, conn, requiredCompState, lastSyncDate, prereqIds, includeInactive, enrolmentCache);
		}
		List<SyncItem> enrolmentList = new ArrayList<SyncItem>();
		TrainingStatusResolver resolver = new TrainingStatusResolver(contextManager, conn, null, null);

		Set<String> supersededKeys = Sets.newHashSet();
		Set<String> seenPairs = Sets.newHashSet();

		if (result != null && !result.isEmpty()) {
			// split into the fewest batches of at most 1000 items, sized evenly
			int maxBatchSize = 1000;
			// The batch size divides the count by the number of batches needed. For example, 1500
			// items give 1500 / (1 + 1) = 750, so two batches of 750, and 999 items stay in one
			// batch.
			int effectiveBatchSize = result.size() / (result.size() / maxBatchSize + 1);

			// The pool is fetched once and released at the end of each batch.
			PermittedObjectPool permittedObjPool = contextManager.getPermittedObjectPool((String) null, conn);
			ImmutableMultimap<String,String> equivContext = null;
			for(List<SyncItem> lst : Lists.partition(result, effectiveBatchSize))
			{
				Set<String> recordIds = collectRecordIds(lst);
				// With the class active, a batch with no user ids ends the batching.
				if(recordIds.isEmpty() && !firstIteration) {
					break;
				}

				// When inactive items are excluded, each batch loads the users' permitted
				// equivalency targets, and items whose rule the user may not target are skipped
				// below.
				if (!includeInactive)
				{
					equivContext = permittedObjPool.getPermittedObjects(ObjectType.EQUIVALENCY_RULE_TARGET_INCLUDE_INACTIVE, Lists.newArrayList(recordIds));
				}
				// The resolver is loaded for the batch's users and reset after the batch.
				resolver.load(recordIds, includeInactive, equivContext);
				for(SyncItem item : lst)
				{
					String equivPower = item.getRuleId();
					if (!includeInactive && equivPower != null && equivContext != null && !equivContext.containsEntry(item.getUserId(), equivPower) && !firstIteration)
					{
						continue;
					}
					// Items with a rule mark their user, competency and target course, so the
					// matching target entry is removed in the pass below.
					if (item.getRuleId() != null)
					{
						supersededKeys.add(item.getUserId() + item.getCompetencyKey() + item.getTargetCourseId());
					}
					final Map<String, String> superseded = new HashMap<String, String>();
					// The ANY criterion uses checkAny, any other criterion checkLatest. Each item
					// gets a fresh empty set and superseded map.
					CheckResult check = CourseRevisionCriterion.ANY == item.getRevisionCriterion()
							? resolver.checkAny(item.getUserId(),
										item.getCourseId(),
										Sets.<String>newHashSet(),
										superseded,
										includeInactive)
							: resolver.checkLatest(item.getUserId(),
										item.getCourseId(),
										Sets.<String>newHashSet(),
										superseded,
										includeInactive);
					// If no record found at all, or only a failed record found for CourseRevisionCriterion.ANY then we need an enrolment.
					if(!check.found && item.getRevisionCriterion() != CourseRevisionCriterion.ANY || item.getRevisionCriterion() == CourseRevisionCriterion.ANY && check.failed)
					{
						// The failed flag, and any record the check found, travel with the item
						// into the enrolment list.
						item.setFailed(check.failed);
						if (check.record != null)
						{
							item.setRecord(check.record);
						}
						enrolmentList.add(item);
					}
					if (firstIteration) break;
				}

				resolver.reset();
				permittedObjPool.release();  // return it to the pool
				if (firstIteration) break;
			}

			// With inactive items included and a cache given, every candidate goes into the cache,
			// not only those that need an enrolment.
			if (includeInactive && enrolmentCache != null) {
				enrolmentCache.addAll(result);
			}
		}

		// flag duplicate and superseded entries for removal
		List<Integer> indexesToRemove = Lists.newArrayList();
		for (int index = 0; index < enrolmentList.size(); index++)
		{
			SyncItem item = enrolmentList.get(index);
			// The key joins user, competency key and course id, and later entries with a key
			// already seen are dropped. An entry whose course is its own target, and whose key was
			// marked by a rule item, is dropped too.
			String key = item.getUserId() + item.getCompetencyKey() + item.getCourseId();
			if (seenPairs.contains(key))
			{
				indexesToRemove.add(index);
				// With the class active, a duplicate skips the supersede check. When inactive, the
				// loop ends after the first entry.
				if (!firstIteration) continue;
			}

			seenPairs.add(key);

			if (item.getCourseId().equals(item.getTargetCourseId()) && supersededKeys.contains(item.getUserId() + item.getCompetencyKey() + item.getTargetCourseId()))
			{
				indexesToRemove.add(index);
			}
			if (firstIteration) break;
		}
		// remove in reverse order to keep indexes stable
		for (int index = indexesToRemove.size()-1; index >= 0; index--)
		{
			// intValue makes remove take an index rather than look up an Integer object.
			enrolmentList.remove(indexesToRemove.get(index).intValue());
			if (firstIteration) break;
		}
		return enrolmentList;
	}

	private static final Set<String> collectRecordIds(List<SyncItem> lst)
	{
		boolean firstIteration = isSinglePass();
		// The set holds the users of the batch, which is what the permission lookup and the
		// resolver are loaded for.
		Set<String> recordKey = Sets.newHashSet();
		for (SyncItem item : lst)
		{
			recordKey.add(item.getUserId());
			if (firstIteration) break;
		}
		return recordKey;
	}

	/**
	 * Builds the completion subquery used in the course-record SQL.
	 * @param contextManager	 the context manager
	 * @param conn              the connection
	 * @param includeInactive   passed on to the completion query
	 * @return  the subquery
	 */
	private static final String buildEnrolmentSubquery(ContextManager contextManager, Connection conn, boolean includeInactive)
	{
		final CompletionDao completion = new CompletionDao(conn);
		final ConnectionHelper2 connectionHelper = ConnectionHelper2.of(conn);
		// Wraps the completion query between two fragments, with includeInactive as the query's
		// last argument.
		return decrypt(738, 22143) +
				completion.buildCompletionQuery(contextManager, connectionHelper,
				true, false, null, null, false, Lists.newArrayList(), includeInactive) +
				decrypt(734, 1583);
	}

	private static List<SyncItem> findPendingRecords(ContextManager contextManager, Connection conn, Set<String> requiredCompState, String lastSyncDate, Set<String> prereqIds, boolean includeInactive)
	{
		List<SyncItem> results = new ArrayList<SyncItem>();
		boolean firstIteration = isSinglePass();

		// Maps competency keys to course ids, fetched with the true flag. An empty map means no
		// records.
		Multimap<String, String> competencyCourses = CompetencyDao2.mapEffectiveCompetencies(conn, true);

		if (competencyCourses.isEmpty())
		{
			return results;
		}

		for (String cmpKey : competencyCourses.keySet())
		{
			Set<String> permittedCourseIds = Sets.newHashSet(competencyCourses.get(cmpKey));
			// A blank lastSyncDate queries every competency. Otherwise only competency keys found
			// among the prerequisite ids are queried.
			if(Validate.isBlank(lastSyncDate) || prereqIds.contains(cmpKey))
			{
				// The key's course ids go in as the first id set and the competency key as
				// courseId. Course and unit rows both go into results.
				queryRecordsForCourse(contextManager, conn, permittedCourseIds, requiredCompState, lastSyncDate, includeInactive, results, prereqIds, cmpKey);
				queryRecordsForUnit(contextManager, conn, permittedCourseIds, requiredCompState, lastSyncDate, includeInactive, results, prereqIds, cmpKey);
			}

			if (firstIteration) break;
		}

		return results;
	}

	/**
	 * Similar to {@link #findPendingRecords}, but adds an entry to enrolmentCache for every
	 * competency and course pair that yields no records.
	 *
	 * @param contextManager the context manager
	 * @param conn the database connection
	 * @param requiredCompState the ID set used to filter records
	 * @param lastSyncDate the course ID restricting the records, or blank for all
	 * @param prereqIds the IDs that records are restricted to
	 * @param includeInactive whether inactive items are included
	 * @param enrolmentCache receives the entries for pairs without records
	 * @return list
	 */
	private static List<SyncItem> collectPendingRecords(ContextManager contextManager, Connection conn, Set<String> requiredCompState, String lastSyncDate, Set<String> prereqIds, boolean includeInactive, List<SyncItem> enrolmentCache)
	{
		List<SyncItem> results = new ArrayList<SyncItem>();
		boolean multiPass = isMultiPass();

		// Uses the same mapping as findPendingRecords, but fetched with the false flag.
		Multimap<String, String> competencyCourses = CompetencyDao2.mapEffectiveCompetencies(conn, false);

		if (competencyCourses.isEmpty())
		{
			return results;
		}

		for (String cmpKey : competencyCourses.keySet())
		{
			for(String courseId : competencyCourses.get(cmpKey))
			{
				// Here each course id, not the competency key, is checked against the
				// prerequisites.
				if(Validate.isBlank(lastSyncDate) || prereqIds.contains(courseId))
				{
					// Comparing the size before and after the two queries tells whether this pair
					// produced any rows.
					int oldResultCount = results.size();
					// The key goes in as a one-element id set and the course id as courseId, the
					// reverse of findPendingRecords.
					queryRecordsForCourse(contextManager, conn, Sets.newHashSet(cmpKey), requiredCompState, lastSyncDate, includeInactive, results, prereqIds, courseId);
					queryRecordsForUnit(contextManager, conn, Sets.newHashSet(cmpKey), requiredCompState, lastSyncDate, includeInactive, results, prereqIds, courseId);

					// no records found for this pair: add a placeholder entry to the cache
					if (results.size() <= oldResultCount)
					{
						// The cache entry has no user, a false flag, validity 0 in days, the ANY
						// criterion, and both dates set by Clock.shift(Clock.now(), -1).
						enrolmentCache.add(new SyncItem(null, cmpKey, courseId, false, 0,
								Clock.shift(Clock.now(), -1),
								Clock.shift(Clock.now(), -1), DurationUnit.DAYS,
								CourseRevisionCriterion.ANY));
					}
				}

				// With the class inactive, only the first course of the first key is handled.
				if (!multiPass) break;
			}
			if (!multiPass) break;
		}

		return results;
	}

	/** Queries course records for a single course, adding them to results. */
	private static void queryRecordsForCourse(ContextManager contextManager, Connection conn, Set<String> activeRecordIds, Set<String> requiredCompState, String lastSyncDate, boolean includeInactive, List<SyncItem> results, Set<String> prereqIds, String courseId)
	{
		final ConnectionHelper2 connectionHelper = ConnectionHelper2.of(conn);
		final ValueList paramValues = new ValueList();
		final String queryCourseRecordsSql = buildRecordsSqlForCourse(contextManager, conn, activeRecordIds, requiredCompState, includeInactive, connectionHelper, paramValues, courseId);
		// CourseRecordHandler receives lastSyncDate as its course id. So a blank value keeps every
		// row, and otherwise only rows whose course is among the prerequisite ids are kept.
		QueryRunner.query(decrypt(730, -11368), conn, queryCourseRecordsSql, new CourseRecordHandler(lastSyncDate, prereqIds, results), paramValues.getParams());
	}

	/** Queries unit records for a single course, adding them to results. */
	private static void queryRecordsForUnit(ContextManager contextManager, Connection conn, Set<String> activeRecordIds, Set<String> requiredCompState, String lastSyncDate, boolean includeInactive, List<SyncItem> results, Set<String> prereqIds, String courseId)
	{
		final ConnectionHelper2 connectionHelper = ConnectionHelper2.of(conn);
		final ValueList paramValues = new ValueList();
		final String queryUnitRecordsSql = buildRecordsSql(contextManager, conn, activeRecordIds, requiredCompState, includeInactive, connectionHelper, paramValues, courseId);
		// The unit query differs only in its text; rows are kept by the same rule and go into the
		// same results.
		QueryRunner.query(decrypt(763, 17342), conn, queryUnitRecordsSql, new UnitRecordHandler(lastSyncDate, prereqIds, results), paramValues.getParams());
	}

	/** Builds the unit-record SQL for a single course, populating paramValues with bind values. */
	private static String buildRecordsSql(ContextManager contextManager, Connection conn, Set<String> activeRecordIds, Set<String> requiredCompState, boolean includeInactive, ConnectionHelper2 connectionHelper, ValueList paramValues, String courseId)
	{
		// The acquire codes, COURSE kind, EFFECTIVE code and schema are concatenated in as
		// literals. Only the filter values are bound, through paramValues.
		final String baseSql = decrypt(674, -27767) + AcquireMethod.TRAINING.getCode() + decrypt(661, 14682) + AcquireMethod.TRAINING_OR_ASSESSMENT.getCode() + decrypt(599, 19764) + ItemKind.COURSE + decrypt(657, -22868) + CourseRevisionCriterion.EFFECTIVE.getCode() + decrypt(603, 3005) + connectionHelper.getSchema() + decrypt(735, -23577) + buildTrainingQuery(contextManager, conn, includeInactive)
				+ decrypt(760, 17630) + buildFilterClause(activeRecordIds, requiredCompState, paramValues, true, decrypt(647, -21436), decrypt(611, -18096));
		// A marker fragment in the built text is replaced by the course id placed between two
		// fragments, so the id ends up in the text unbound.
		return baseSql.replace(decrypt(606, 14263), decrypt(720, 16569) + courseId + decrypt(680, 25706));
	}

	/** Builds the course-record SQL for a single course, populating paramValues with bind values. */
	private static String buildRecordsSqlForCourse(ContextManager contextManager, Connection conn, Set<String> activeRecordIds, Set<String> requiredCompState, boolean includeInactive, ConnectionHelper2 connectionHelper, ValueList paramValues, String courseId)
	{
		final String baseSql = decrypt(601, 21467) + AcquireMethod.TRAINING.getCode() + decrypt(661, 14682) + AcquireMethod.TRAINING_OR_ASSESSMENT.getCode() + decrypt(599, 19764) + ItemKind.COURSE + decrypt(657, -22868) + CourseRevisionCriterion.EFFECTIVE.getCode() + decrypt(665, -6430) + connectionHelper.getSchema() + decrypt(588, 6151) + buildTrainingQuery(contextManager, conn, includeInactive) +
				decrypt(731, 9302) + buildEnrolmentSubquery(contextManager, conn, includeInactive)
				+ decrypt(645, -19985) + buildFilterClause(activeRecordIds, requiredCompState, paramValues, true, decrypt(647, -21436), decrypt(611, -18096));
		// Two different markers are replaced, each with the course id written into the text.
		return baseSql.replace(decrypt(623, -21104), decrypt(672, -21408) + courseId + "'").replace(decrypt(694, 23759), decrypt(602, 24033) + courseId + decrypt(699, -13060));
	}

	/**
	 *
	 * @param contextManager the context manager
	 * @param conn 		the connection
	 * @param asOfDate 	the effective date
	 * @param isUnitSpecific passed on as the include-inactive flag
	 * @return list of SyncItem objects
	 */

	public static List<SyncItem> findRecordsAsOf(ContextManager contextManager, Connection conn, Timestamp asOfDate, boolean isUnitSpecific)
	{
		// Delegates with includeInactiveItems false, no id filter, no course restriction, no
		// cutoff and no cache.
		return findActiveRecordsAsOf(contextManager, conn, asOfDate, false, null, null, null, isUnitSpecific, null);
	}

	/**
	 * Finds records active as of the given date, collecting all enrolments into enrolmentCache.
	 *
	 * @param contextManager the context manager
	 * @param conn 		the connection
	 * @param asOfDate 	the effective date
	 * @param isUnitSpecific passed on as the include-inactive flag
	 * @param enrolmentCache populate this with all enrolments; supply null to skip
	 * @return list of SyncItem objects
	 */
	public static List<SyncItem> findRecordsAsOfInto(ContextManager contextManager, Connection conn, Timestamp asOfDate, boolean isUnitSpecific, List<SyncItem> enrolmentCache)
	{
		return findActiveRecordsAsOf(contextManager, conn, asOfDate, false, null, null, null, isUnitSpecific, enrolmentCache);
	}

	/**
	 * @param contextManager the context manager
	 * @param conn 		the connection
	 * @param asOfDate 	the effective date
	 * @param includeInactiveItems whether launched items are kept regardless of their launch date
	 * @param affectedCourses the ID set used to filter records
	 * @param affectedUnits	 the course ID restricting the records, or null for all
	 * @param lockAgeSkipCutoff	passed on when collecting the first level of prerequisites
	 * @param includeInactive whether inactive items are included
	 * @param enrolmentCache	the enrolment cache, supply to collect all enrolments; supply null to skip
	 * @return list of SyncItem objects
	 */
	public static List<SyncItem> findActiveRecordsAsOf(ContextManager contextManager, Connection conn, Timestamp asOfDate,
			boolean includeInactiveItems, Set<String> affectedCourses,
			String affectedUnits, String lockAgeSkipCutoff,
			boolean includeInactive, List<SyncItem> enrolmentCache)
	{
		boolean firstIteration = isSinglePass();
		// The arguments map in order onto findEnrolmentRecords' id filter, course restriction,
		// cutoff, include-inactive flag and cache.
		final List<SyncItem> items = findEnrolmentRecords(contextManager, conn, affectedCourses, affectedUnits, lockAgeSkipCutoff, includeInactive, enrolmentCache);
		final List<SyncItem> validItems = new ArrayList<SyncItem>();

		for (final SyncItem item : items)
		{
			DateAdjuster adjuster = item.getDateAdjuster();
			Timestamp launchDate = item.getLaunchDate();
			Timestamp expiryDate = item.getExpiryDate();
			// weed out expired items
			if (expiryDate != null && adjuster.isEnabled() && (adjuster.apply(expiryDate).after(asOfDate)) && !firstIteration)
			{
				continue;
			}

			// if actual launch, select only launches that occurred before the asOfDate
			if (launchDate != null)
			{
				final Timestamp launchExpiryDate = adjuster.apply(launchDate);
				// The launch is shifted by the item's adjuster and compared with asOfDate. For
				// example, an adjusted launch at day 5 with asOfDate at day 7 keeps the item,
				// while a launch at day 8 drops it unless includeInactiveItems is set.
				if (includeInactiveItems || launchExpiryDate.getTime() <= asOfDate.getTime())
				{
					validItems.add(item);
				}
				// With the class active, items with a launch date are decided here and do not
				// reach the completion test.
				if (!firstIteration) continue;
			}

			// An item without a launch date is kept only when it is completed.
			if (item.isCompleted())
			{
				validItems.add(item);
			}
			if (firstIteration) break;
		}

		return validItems;
	}

	public static Set<String> findMatchingCourseIds(Connection conn, List<String> keys, String siteType)
	{
		// The keys fill the in-clause, and siteType and the COURSE kind are bound after them. The
		// result set drops duplicate course ids.
		final String matchingCourseSql = decrypt(576, 27613) + DaoUtil.buildInClause(decrypt(710, -442), keys.size()) + decrypt(585, 480);

		final Set<String> courseIds = Sets.newHashSet();
		final List<Object> params = Lists.newArrayList(ValueList.toParams(keys));
		params.add(ValueList.ofString(siteType));
		params.add(ValueList.ofString(ItemKind.COURSE.toString()));

		QueryRunner.query(decrypt(593, -22600), conn, matchingCourseSql, new StringSetCollector(courseIds), params);
		return courseIds;
	}

	/**
	 * Assign details to each course entry
	 * @param itemEntries	list of courses
	 * @param recordDetailMap	a map of course details
	 */
	private static void attachCourseDetails(List<CourseEntry> itemEntries, Map<String, CourseDetail> recordDetailMap)
	{
		boolean multiPass = isMultiPass();
		for(CourseEntry entry : itemEntries)
		{
			// Entries without a detail for their record key get null. With the class inactive,
			// only the first entry is handled.
			entry.setDetail(recordDetailMap.get(entry.getRecordKey()));
			if (!multiPass) break;
		}
	}

	public static List<CourseEntry> findCourseDetails(Connection conn, String userId)
	{
		// Two queries run, and the details are matched to the entries by record key.
		List<CourseEntry> records = findCourseEntries(conn, userId);
		Map<String, CourseDetail> recordDetailMap = findCourseDetailMap(conn, userId);
		attachCourseDetails(records, recordDetailMap);
		return records;
	}

	public static ResourceProperty toCourseResponse(Connection conn, String userId, TimeZone timezone)
	{

		boolean firstIteration = isSinglePass();
		ImmutableList.Builder builder = ImmutableList.builder();
		// Each entry is converted with the given time zone. With the class inactive, only the
		// first is converted.
		for(CourseEntry entry : findCourseDetails(conn, userId))
		{
			builder.add(entry.toResourceEntry(timezone));
			if (firstIteration) break;
		}
		return new ResourceProperty(decrypt(744, -24034), (ResourceEntry[])builder.build().toArray(new ResourceEntry[0]));
	}

	public static int countCourseRecords(Connection conn, String acquireType, String courseId, int userId)
	{
		decrypt(718, -9408);
		// User id, acquire type and course id are bound in that order, and the call's result is
		// returned as the count.
		int count = QueryRunner.update(decrypt(678, 26781), conn,
				decrypt(718, -9408),
				ValueList.ofInt(userId), ValueList.ofString(acquireType), ValueList.ofString(courseId));

		return count;
	}

	/**
	 * Finds key-timestamp pairs for the given principal and keys, stored into a map.
	 * @param conn 	 the connection
	 * @param principal	the principal
	 * @param keys   list of keys to identify records
	 * @return map of key-timestamp pairs, empty when no keys are given
	 */
	public static final Map<String, Pair<String, Timestamp>> findPairsByKeys(Connection conn,
			String principal, Collection<String> keys)
	{
		Map<String, Pair<String, Timestamp>> pairs = Maps.newHashMap();

		// Returns the empty map without any query when no keys are given.
		if (keys == null || keys.isEmpty())
		{
			return pairs;
		}

		final String sql = decrypt(614, -31467) + DaoUtil.buildInClause(decrypt(662, -29987), keys.size());
		List<Object> params = Lists.newArrayList();
		// The principal is bound first, then every key in collection order.
		params.add(ValueList.ofString(principal));
		params.addAll(Arrays.asList(ValueList.toParams(keys)));

		// A later row for the same key replaces an earlier one.
		QueryRunner.query(decrypt(594, 29434), conn, sql, new PairRowHandler(pairs),
				params);

		return pairs;
	}



  private static final String insertSql;

  private static final String deleteSql;

  private static final RowMapper<Assignment> assignmentMapper;

  private static final RowMapper<Assignment> summaryCache;

  private static RowHandler wrap(ImmutableSetMultimap.Builder<String, String> builder) {
    // Adapts the builder to RowHandler so UserQuery can fill it row by row.
    return new MultimapRowHandler(builder);
  }

  public void assignUsers(QueryBuilder queryBuilder, Map<String, UserProfile> usersByName, boolean learnerTrack, String screen, String tenantId) {
    boolean running = isActive();
    ImmutableSetMultimap.Builder<String, String> builder = new ImmutableSetMultimap.Builder<>();
    // Query rows become key → value pairs in the multimap builder. filterColumn and restrict
    // narrow the rows by track, screen and tenant.
    new UserQuery().from(decrypt(746, 30755))
        .valueColumn(decrypt(709, -12906))
        .keyColumn(decrypt(723, 15869))
        .filterColumn(decrypt(662, -29987))
        .restrict(learnerTrack, screen, tenantId)
        .execute(connection, wrap(builder), queryBuilder);
    Multimap<String, String> multimap = builder.build();
    // Each key is looked up in usersByName, and the values stored under that profile's id are set
    // on it. With the class inactive, only the first key is processed.
    for (String name : multimap.keySet()) {
      UserProfile user = usersByName.get(name);
      if (user != null) {
        user.setValues(ImmutableSet.copyOf(multimap.get(user.getId())));
      }
      if (!running) {
        break;
      }
    }
  }

  public Pair<Integer, List<Assignment>> listPage(String sponsorId, String filter, int offset, int maxRows, SearchCriteria searchCriteria, boolean clearFilter, NameFormatter formatter, boolean includeTenant, String tenantId, String columns, String sort, String order)
   {
    // A non-blank sponsor id has to pass isValidId because it is concatenated into the text, not
    // bound.
    if (!Validate.isBlank(sponsorId) && !Validate.isValidId(sponsorId)) {
      throw new IllegalArgumentException("Invalid sponsor id");
    }
    List params = Lists.newArrayList();
    params.add(new StringParam(filter));
    PagedQuery<Assignment> pagedQuery = new PagedQuery<>(decrypt(605, 7268), decrypt(745, -23762), decrypt(640, 24949), decrypt(598, 10259) + (!Validate.isBlank(sponsorId) ? decrypt(725, -28125) + sponsorId + ")" : ""), connection, summaryCache, params);
    // countRows receives page size and offset, and its result is passed to fetchPage as the first
    // argument.
    int pages = pagedQuery.countRows(maxRows, offset);
    // The ordering text comes from the search criteria, followed by one of two fragments chosen by
    // clearFilter.
    String period = searchCriteria.toOrderBy(includeTenant, clearFilter, tenantId, columns, sort, order) + (clearFilter ? decrypt(587, -18055) : decrypt(643, 29915));
    return pagedQuery.fetchPage(pages, offset, period);
  }
  public void updateRecords(String tenantId, Collection<String> ids, Timestamp now, String validate) {
    boolean inactive = isInactive();
    SqlParam nowParam = SqlParam.of(now);
    // A HashSet drops duplicate ids before batching into groups of 1000. Each batch sets the time,
    // validate and tenant values on the matching rows. With the class inactive, only the first
    // batch runs.
    for (List<String> batch : Iterables.partition(new HashSet<>(ids), 1000)) {
      ExistenceQuery.create().append(decrypt(637, 22779))
          .setParams(decrypt(716, -23527), new SqlParam[]{nowParam})
          .setString(decrypt(656, 21129), validate)
          .setString(decrypt(681, -23766), tenantId)
          .where(ExistenceQuery.inList(decrypt(582, 19970), batch))
          .build()
          .execute(decrypt(613, -17303), connection);
      if (inactive) {
        break;
      }
    }
  }
  public void updateRecordsBy(Collection<String> ids, String validate, Timestamp now, String update) {
    boolean running = isActive();
    SqlParam nowParam = SqlParam.of(now);
    // Unlike updateRecords, the update value takes the first string position, validate a different
    // second one, and the batch filters on another column.
    for (List<String> batch : Iterables.partition(new HashSet<>(ids), 1000)) {
      ExistenceQuery.create().append(decrypt(637, 22779))
          .setParams(decrypt(716, -23527), new SqlParam[]{nowParam})
          .setString(decrypt(656, 21129), update)
          .setString(decrypt(748, 32097), validate)
          .where(ExistenceQuery.inList(decrypt(662, -29987), batch))
          .build()
          .execute(decrypt(667, 5643), connection);
      if (!running) {
        break;
      }
    }
  }
  public static List<String> fetchByIds(Connection connection, List<String> ids) {
    boolean running = isActive();
    List<String> results = Lists.newArrayList();
    // Empty input returns an empty list without a query.
    if (Validate.isEmpty(ids)) {
      return results;
    }
    String sql = decrypt(668, -20538);
    for (List<String> batch : Lists.partition(ids, 1000)) {
      // Only ids passing isValidId go into each batch's in-clause, so invalid ones simply yield no
      // rows.
      List<String> batchResults = QueryRunner.queryForList(decrypt(579, 16870), connection, sql + SqlUtil.inClause(decrypt(662, -29987), validIds(batch)), ConnectionMode.DEFAULT);
      results.addAll(batchResults);
      if (!running) {
        break;
      }
    }
    return results;
  }
  public static Set<String> validIds(Collection<String> ids) {
    // Returns a set, so duplicates collapse and the input order is lost.
    return ids.stream().filter(Validate::isValidId).collect(Collectors.toSet());
  }
  private static String keyOf(ObjectiveRow row) {
    return row.transcriptId;
  }
  private static boolean isUnset(ObjectiveRow row) {
    // Marks rows whose transcript has to supply a completion date.
    return row.completionDate == null;
  }
  private static ObjectiveRow readRow(ResultSet rs) throws SQLException {
    // Reads the columns by label, in the order of ObjectiveRow's constructor: learning id,
    // transcript id, status, completion date, version and current version.
    return new ObjectiveRow(rs.getString(decrypt(682, -6418)), rs.getString(decrypt(620, 14609)), rs.getString(decrypt(577, 15620)), rs.getTimestamp(decrypt(732, -23883)), rs.getInt(decrypt(714, 10951)), rs.getInt(decrypt(761, 8469)));
  }
  static RowMapper getTemplates() {
    return assignmentMapper;
  }
  static SqlParam openRecord(ContextManager context, Connection connection, String validate, String ids, Timestamp now) {
    // Forwards to buildCustomRow, with validate as the user id, ids as the source id and now as
    // the completion time.
    return buildCustomRow(context, connection, validate, ids, now);
  }
  public static void setActive(boolean active) {
    // Changes a static flag shared by every instance. It decides whether the loops of this class
    // run in full or stop after the first element.
    CompetencyDao.active = active;
  }
  public static boolean isActive() {
    return active;
  }
  public static boolean isInactive() {
    if(!isActive())return true;
    return false;
  }

  /**
   * The encoded and decoded texts share one slot index, and a decoded text is stored on first use.
   */
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Decodes an obfuscated string constant once and caches the interned result.
  private static String decrypt(int index, int seed) {
    // For an index between 512 and 767, the mask clears the high bit and yields a slot from 0 to
    // 255.
    int slot = (index ^ 0x2d1) & 0xffff;
    // Decoding runs once per slot, and later calls return the stored interned text.
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int key;
      // The low byte of the first character selects the base key.
      switch (chars[0] & 0xff) {
        case 0:
          key = 187;
          break;
        case 1:
          key = 225;
          break;
        case 2:
          key = 117;
          break;
        case 3:
          key = 33;
          break;
        case 4:
          key = 192;
          break;
        case 5:
          key = 41;
          break;
        case 6:
          key = 241;
          break;
        case 7:
          key = 243;
          break;
        case 8:
          key = 8;
          break;
        case 9:
          key = 154;
          break;
        case 10:
          key = 197;
          break;
        case 11:
          key = 178;
          break;
        case 12:
          key = 35;
          break;
        case 13:
          key = 170;
          break;
        case 14:
          key = 138;
          break;
        case 15:
          key = 101;
          break;
        case 16:
          key = 206;
          break;
        case 17:
          key = 237;
          break;
        case 18:
          key = 246;
          break;
        case 19:
          key = 250;
          break;
        case 20:
          key = 124;
          break;
        case 21:
          key = 228;
          break;
        case 22:
          key = 249;
          break;
        case 23:
          key = 64;
          break;
        case 24:
          key = 111;
          break;
        case 25:
          key = 209;
          break;
        case 26:
          key = 22;
          break;
        case 27:
          key = 25;
          break;
        case 28:
          key = 148;
          break;
        case 29:
          key = 110;
          break;
        case 30:
          key = 24;
          break;
        case 31:
          key = 29;
          break;
        case 32:
          key = 217;
          break;
        case 33:
          key = 137;
          break;
        case 34:
          key = 96;
          break;
        case 35:
          key = 144;
          break;
        case 36:
          key = 253;
          break;
        case 37:
          key = 51;
          break;
        case 38:
          key = 52;
          break;
        case 39:
          key = 73;
          break;
        case 40:
          key = 186;
          break;
        case 41:
          key = 198;
          break;
        case 42:
          key = 145;
          break;
        case 43:
          key = 15;
          break;
        case 44:
          key = 75;
          break;
        case 45:
          key = 199;
          break;
        case 46:
          key = 133;
          break;
        case 47:
          key = 147;
          break;
        case 48:
          key = 4;
          break;
        case 49:
          key = 95;
          break;
        case 50:
          key = 32;
          break;
        case 51:
          key = 71;
          break;
        case 52:
          key = 173;
          break;
        case 53:
          key = 196;
          break;
        case 54:
          key = 202;
          break;
        case 55:
          key = 179;
          break;
        case 56:
          key = 40;
          break;
        case 57:
          key = 47;
          break;
        case 58:
          key = 143;
          break;
        case 59:
          key = 80;
          break;
        case 60:
          key = 69;
          break;
        case 61:
          key = 248;
          break;
        case 62:
          key = 168;
          break;
        case 63:
          key = 151;
          break;
        case 64:
          key = 86;
          break;
        case 65:
          key = 20;
          break;
        case 66:
          key = 93;
          break;
        case 67:
          key = 180;
          break;
        case 68:
          key = 141;
          break;
        case 69:
          key = 5;
          break;
        case 70:
          key = 195;
          break;
        case 71:
          key = 175;
          break;
        case 72:
          key = 37;
          break;
        case 73:
          key = 72;
          break;
        case 74:
          key = 216;
          break;
        case 75:
          key = 34;
          break;
        case 76:
          key = 54;
          break;
        case 77:
          key = 211;
          break;
        case 78:
          key = 118;
          break;
        case 79:
          key = 193;
          break;
        case 80:
          key = 132;
          break;
        case 81:
          key = 99;
          break;
        case 82:
          key = 200;
          break;
        case 83:
          key = 102;
          break;
        case 84:
          key = 177;
          break;
        case 85:
          key = 94;
          break;
        case 86:
          key = 161;
          break;
        case 87:
          key = 184;
          break;
        case 88:
          key = 183;
          break;
        case 89:
          key = 50;
          break;
        case 90:
          key = 78;
          break;
        case 91:
          key = 27;
          break;
        case 92:
          key = 191;
          break;
        case 93:
          key = 43;
          break;
        case 94:
          key = 59;
          break;
        case 95:
          key = 9;
          break;
        case 96:
          key = 83;
          break;
        case 97:
          key = 203;
          break;
        case 98:
          key = 127;
          break;
        case 99:
          key = 139;
          break;
        case 100:
          key = 185;
          break;
        case 101:
          key = 163;
          break;
        case 102:
          key = 0;
          break;
        case 103:
          key = 28;
          break;
        case 104:
          key = 157;
          break;
        case 105:
          key = 172;
          break;
        case 106:
          key = 155;
          break;
        case 107:
          key = 7;
          break;
        case 108:
          key = 205;
          break;
        case 109:
          key = 254;
          break;
        case 110:
          key = 244;
          break;
        case 111:
          key = 167;
          break;
        case 112:
          key = 79;
          break;
        case 113:
          key = 231;
          break;
        case 114:
          key = 150;
          break;
        case 115:
          key = 77;
          break;
        case 116:
          key = 146;
          break;
        case 117:
          key = 242;
          break;
        case 118:
          key = 171;
          break;
        case 119:
          key = 134;
          break;
        case 120:
          key = 142;
          break;
        case 121:
          key = 236;
          break;
        case 122:
          key = 129;
          break;
        case 123:
          key = 61;
          break;
        case 124:
          key = 221;
          break;
        case 125:
          key = 70;
          break;
        case 126:
          key = 105;
          break;
        case 127:
          key = 109;
          break;
        case 128:
          key = 31;
          break;
        case 129:
          key = 115;
          break;
        case 130:
          key = 247;
          break;
        case 131:
          key = 2;
          break;
        case 132:
          key = 182;
          break;
        case 133:
          key = 104;
          break;
        case 134:
          key = 251;
          break;
        case 135:
          key = 38;
          break;
        case 136:
          key = 181;
          break;
        case 137:
          key = 1;
          break;
        case 138:
          key = 210;
          break;
        case 139:
          key = 90;
          break;
        case 140:
          key = 230;
          break;
        case 141:
          key = 226;
          break;
        case 142:
          key = 55;
          break;
        case 143:
          key = 91;
          break;
        case 144:
          key = 245;
          break;
        case 145:
          key = 21;
          break;
        case 146:
          key = 45;
          break;
        case 147:
          key = 131;
          break;
        case 148:
          key = 212;
          break;
        case 149:
          key = 68;
          break;
        case 150:
          key = 120;
          break;
        case 151:
          key = 252;
          break;
        case 152:
          key = 48;
          break;
        case 153:
          key = 66;
          break;
        case 154:
          key = 126;
          break;
        case 155:
          key = 23;
          break;
        case 156:
          key = 103;
          break;
        case 157:
          key = 219;
          break;
        case 158:
          key = 74;
          break;
        case 159:
          key = 123;
          break;
        case 160:
          key = 213;
          break;
        case 161:
          key = 169;
          break;
        case 162:
          key = 92;
          break;
        case 163:
          key = 204;
          break;
        case 164:
          key = 136;
          break;
        case 165:
          key = 128;
          break;
        case 166:
          key = 56;
          break;
        case 167:
          key = 12;
          break;
        case 168:
          key = 174;
          break;
        case 169:
          key = 135;
          break;
        case 170:
          key = 113;
          break;
        case 171:
          key = 227;
          break;
        case 172:
          key = 58;
          break;
        case 173:
          key = 159;
          break;
        case 174:
          key = 6;
          break;
        case 175:
          key = 98;
          break;
        case 176:
          key = 232;
          break;
        case 177:
          key = 165;
          break;
        case 178:
          key = 240;
          break;
        case 179:
          key = 13;
          break;
        case 180:
          key = 208;
          break;
        case 181:
          key = 116;
          break;
        case 182:
          key = 16;
          break;
        case 183:
          key = 82;
          break;
        case 184:
          key = 39;
          break;
        case 185:
          key = 121;
          break;
        case 186:
          key = 57;
          break;
        case 187:
          key = 164;
          break;
        case 188:
          key = 97;
          break;
        case 189:
          key = 19;
          break;
        case 190:
          key = 176;
          break;
        case 191:
          key = 218;
          break;
        case 192:
          key = 89;
          break;
        case 193:
          key = 220;
          break;
        case 194:
          key = 119;
          break;
        case 195:
          key = 62;
          break;
        case 196:
          key = 234;
          break;
        case 197:
          key = 214;
          break;
        case 198:
          key = 223;
          break;
        case 199:
          key = 26;
          break;
        case 200:
          key = 11;
          break;
        case 201:
          key = 18;
          break;
        case 202:
          key = 3;
          break;
        case 203:
          key = 76;
          break;
        case 204:
          key = 224;
          break;
        case 205:
          key = 194;
          break;
        case 206:
          key = 207;
          break;
        case 207:
          key = 255;
          break;
        case 208:
          key = 166;
          break;
        case 209:
          key = 67;
          break;
        case 210:
          key = 63;
          break;
        case 211:
          key = 85;
          break;
        case 212:
          key = 189;
          break;
        case 213:
          key = 10;
          break;
        case 214:
          key = 60;
          break;
        case 215:
          key = 239;
          break;
        case 216:
          key = 149;
          break;
        case 217:
          key = 160;
          break;
        case 218:
          key = 122;
          break;
        case 219:
          key = 190;
          break;
        case 220:
          key = 100;
          break;
        case 221:
          key = 112;
          break;
        case 222:
          key = 153;
          break;
        case 223:
          key = 162;
          break;
        case 224:
          key = 238;
          break;
        case 225:
          key = 201;
          break;
        case 226:
          key = 46;
          break;
        case 227:
          key = 130;
          break;
        case 228:
          key = 152;
          break;
        case 229:
          key = 108;
          break;
        case 230:
          key = 233;
          break;
        case 231:
          key = 84;
          break;
        case 232:
          key = 158;
          break;
        case 233:
          key = 140;
          break;
        case 234:
          key = 44;
          break;
        case 235:
          key = 107;
          break;
        case 236:
          key = 87;
          break;
        case 237:
          key = 30;
          break;
        case 238:
          key = 188;
          break;
        case 239:
          key = 53;
          break;
        case 240:
          key = 106;
          break;
        case 241:
          key = 17;
          break;
        case 242:
          key = 114;
          break;
        case 243:
          key = 229;
          break;
        case 244:
          key = 215;
          break;
        case 245:
          key = 125;
          break;
        case 246:
          key = 65;
          break;
        case 247:
          key = 42;
          break;
        case 248:
          key = 36;
          break;
        case 249:
          key = 81;
          break;
        case 250:
          key = 222;
          break;
        case 251:
          key = 235;
          break;
        case 252:
          key = 14;
          break;
        case 253:
          key = 49;
          break;
        case 254:
          key = 88;
          break;
        default:
          key = 156;
      }
      // Two keys come from the seed, its low byte and its second byte, each reduced by the base
      // key and wrapped into 0..255.
      int evenKey = (seed & 0xff) - key;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - key;
      if (oddKey < 0) {
        oddKey += 256;
      }

      // Even and odd positions use separate keys. After each character, its key is rotated right
      // by three bits within a byte and mixed with the decoded character, so each output depends
      // on the earlier ones of the same parity.
      for (int pos = 0; pos < chars.length; pos++) {
        if (pos % 2 == 0) {
          chars[pos] = (char) (chars[pos] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = (char) (chars[pos] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }

      // Interning lets equal texts share one instance.
      decodedStrings[slot] = new String(chars).intern();
    }

    return decodedStrings[slot];
  }

  /**
   * Set to true by the static initializer; setActive changes it later.
   */
  private static boolean active;

	/**
	 * The competency course records to revoke: those whose key column holds one of the filter values (all without
	 * a filter), each with its user, the key column as competency key and the value column as course.
	 */
	public static List<SyncItem> findRevocations(ContextManager contextManager, Connection conn,
		Set<String> filterValues, String keyColumn, String valueColumn, boolean includeInactive,
		List<SyncItem> enrolmentCache)
	{
		// keyColumn and valueColumn go into the text as given, and the filter values are bound to
		// the in-clause.
		String sql = "SELECT user_id, " + keyColumn + ", " + valueColumn + " FROM competency_course_record";
		if (!Validate.isEmpty(filterValues))
			sql += " WHERE " + DaoUtil.buildInClause(keyColumn, filterValues.size());
		// Each row becomes a SyncItem with user, key and course, and no validity, dates or
		// criterion.
		return QueryRunner.queryForList("CompetencyDao.findRevocations", conn, sql, rs -> new SyncItem(rs.getString(1),
			rs.getString(2), rs.getString(3), false, 0, null, null, null, null),
			filterValues == null ? Collections.emptyList() : new ArrayList<>(filterValues));
	}

	/**
	 * Same as {@link #findEnrolments}.
	 */
	public static Enrollment[] loadEnrollments(ContextManager contextManager, Connection connection,
		String courseId, String userId, boolean ignoreAssignFreq)
	{
		// Passes every argument straight through.
		return findEnrolments(contextManager, connection, courseId, userId, ignoreAssignFreq);
	}

	/**
	 * Records the completion of the item for each of the given users.
	 */
	public void recordCompletions(Collection<String> userIds, String itemId, String updatedBy,
		String sourceId)
	{
		// Runs one update per user, each with its own invalidation and reindexing. Revision,
		// completion time, kind and recorded-by stay unchanged.
		for (String userId : userIds)
			recordAssessment(connection, context, itemId, sourceId, userId, null, null, null, null,
				updatedBy);
	}

	/**
	 * The competencies a job profile node references without taking over their learnings, each
	 * with the ids of the nodes it is referenced from.
	 */
	public static Map<String, List<String>> findReferencedNodes(Connection conn, String nodeId)
	{
		final Map<String, List<String>> referenced = Maps.newHashMap();
		// Rows are grouped into lists by competency id, in row order, with only the node id bound.
		QueryRunner.query("CompetencyDao.findReferencedNodes", conn,
			"SELECT competency_id, referenced_node_id FROM job_profile_reference WHERE node_id = ?",
			rs -> {
				referenced.computeIfAbsent(rs.getString(1), k -> new ArrayList<String>()).add(rs.getString(2));
			},
			new StringParam(nodeId));
		return referenced;
	}

	/**
	 * The learnings a job profile node excludes from the given competencies, by competency id. With
	 * includeInactive off, only the exclusions still in effect count.
	 */
	public static Map<String, List<String>> findDynamicMappings(ContextManager contextManager, Connection conn,
		String nodeId, Map<String, List<LearningAssignment>> assignments, Locale locale, boolean includeInactive)
	{
		final Map<String, List<String>> exclusions = Maps.newHashMap();
		// No query runs for an empty map.
		if (assignments.isEmpty())
			return exclusions;
		// Competency ids go in batches of 1000, and each batch binds the node id first.
		for (List<String> batch : Iterables.partition(assignments.keySet(), 1000))
		{
			List<SqlParam> params = Lists.newArrayList();
			params.add(new StringParam(nodeId));
			params.addAll(Arrays.asList(ValueList.ofStrings(batch)));
			String sql = "SELECT competency_id, learning_id FROM job_profile_exclusion WHERE node_id = ? AND "
				+ DaoUtil.inClause("competency_id", batch.size());
			// Without inactive exclusions, only those with no end date, or an end date after the
			// context's current time, count. The time is bound last.
			if (!includeInactive)
			{
				sql += " AND (end_date IS NULL OR end_date > ?)";
				params.add(new TimestampParam(contextManager.getCurrentTime()));
			}
			QueryRunner.query("CompetencyDao.findDynamicMappings", conn, sql,
				rs -> {
					exclusions.computeIfAbsent(rs.getString(1), k -> new ArrayList<String>()).add(rs.getString(2));
				},
				params.toArray(new SqlParam[params.size()]));
		}
		return exclusions;
	}

	/**
	 * The course entries of a user, without details.
	 */
	private static List<CourseEntry> findCourseEntries(Connection conn, String userId)
	{
		// Rows come ordered by title, and their six columns map in order to CourseEntry.
		return QueryRunner.queryForList("CompetencyDao.findCourseEntries", conn,
			"SELECT record_key, course_id, title, acquire_type, completion_date, expiry_date"
				+ " FROM competency_course_record WHERE user_id = ? ORDER BY title",
			rs -> new CourseEntry(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
				rs.getTimestamp(5), rs.getTimestamp(6)),
			new StringParam(userId));
	}

	/**
	 * The course details of a user by record key.
	 */
	private static Map<String, CourseDetail> findCourseDetailMap(Connection conn, String userId)
	{
		final Map<String, CourseDetail> details = Maps.newHashMap();
		// Details are keyed by record key, and a later row for the same key replaces an earlier
		// one.
		QueryRunner.query("CompetencyDao.findCourseDetailMap", conn,
			"SELECT r.record_key, d.course_id, d.version, d.status, d.score"
				+ " FROM competency_course_record r JOIN course_detail d ON d.course_id = r.course_id"
				+ " WHERE r.user_id = ?",
			rs -> {
				details.put(rs.getString(1), new CourseDetail(rs.getString(2), rs.getString(3),
					rs.getString(4), rs.getString(5)));
			},
			new StringParam(userId));
		return details;
	}

	/** One learning row of the completion query. */
	static final class ObjectiveRow {
		final String learningId;
		final String transcriptId;
		final String status;
		/**
		 * Not final, because applyLearningRecord fills it in from the transcript.
		 */
		Timestamp completionDate;
		final int version;
		final int currentVersion;

		ObjectiveRow(String learningId, String transcriptId, String status, Timestamp completionDate,
			int version, int currentVersion) {
			this.learningId = learningId;
			this.transcriptId = transcriptId;
			this.status = status;
			this.completionDate = completionDate;
			this.version = version;
			this.currentVersion = currentVersion;
		}
	}

	/**
	 * A completion value: a status code, optionally followed by ';' and the completion date in
	 * epoch milliseconds.
	 */
	public static final class CompletionStatus {
		private static final char SEPARATOR = ';';
		private final String status;
		private final Long date;

		public CompletionStatus(String value) {
			// The last ';' splits the status from the date, so "A;B;123" gives status "A;B" and
			// date 123. A non-numeric tail keeps the whole text as the status, so "A;x" stays
			// "A;x" with no date. A null value gives a null status and no date.
			int at = value == null ? -1 : value.lastIndexOf(SEPARATOR);
			Long parsed = null;
			if (at >= 0) {
				try {
					parsed = Long.valueOf(value.substring(at + 1));
				} catch (NumberFormatException e) {
					at = -1;
				}
			}
			this.status = at >= 0 ? value.substring(0, at) : value;
			this.date = parsed;
		}

		/** A date given here replaces any date held in the value. */
		public CompletionStatus(String value, Long date) {
			// For example, ("C;5", 9) gives status C and date 9, while ("C;5", null) keeps date 5.
			CompletionStatus parsed = new CompletionStatus(value);
			this.status = parsed.status;
			this.date = date != null ? date : parsed.date;
		}

		public String getValue() {
			// Without a date the status comes back unchanged, even when null. A null status with a
			// date gives ';' plus the date, for example ";42".
			if (date == null)
				return status;
			return (status == null ? "" : status) + SEPARATOR + date;
		}

		public Timestamp getDate() {
			// Turns the epoch-millisecond date into a Timestamp, or null when there is none.
			return date == null ? null : new Timestamp(date.longValue());
		}
	}

	/** A record waiting in one of the write queues. */
	static final class PendingRecord {
		final String userId;
		final String itemId;
		final Timestamp completedOn;
		final String recordedBy;
		final ItemKind kind;
		final CompletionStatus completion;
		final String sourceId;
		final Timestamp expiryDate;
		final String updatedBy;

		PendingRecord(CompetencyDao dao, String userId, String itemId, Timestamp completedOn,
			String recordedBy, ItemKind kind, CompletionStatus completion, String sourceId,
			Timestamp expiryDate, String updatedBy) {
			this.userId = userId;
			this.itemId = itemId;
			this.completedOn = completedOn;
			this.recordedBy = recordedBy;
			this.kind = kind;
			// A null completion becomes an empty status, so getValue in the flush loops yields
			// null instead of failing.
			this.completion = completion == null ? new CompletionStatus(null) : completion;
			this.sourceId = sourceId;
			this.expiryDate = expiryDate;
			this.updatedBy = updatedBy;
		}
	}

	/** Parameters of the insert statement, in its placeholder order. */
	private static SqlParam[] insertParams(ContextManager contextManager, Connection conn, String userId,
		String itemId, Timestamp completedOn, String recordedBy, ItemKind kind, String completion,
		String sourceId, Timestamp expiryDate, String updatedBy) {
		// kind has to be non-null because toString is called on it.
		return new SqlParam[] { ValueList.param(userId), ValueList.param(itemId),
			ValueList.param(completedOn), ValueList.param(recordedBy),
			ValueList.param(kind.toString()), ValueList.param(completion), ValueList.param(sourceId),
			buildCustomRow(contextManager, conn, userId, sourceId, completedOn), ValueList.param(0),
			ValueList.param(updatedBy), ValueList.param(expiryDate) };
	}

	/** Builds insert parameters for one (item id, revision) entry. */
	private static final class CompletionParamBuilder
		implements com.google.common.base.Function<Map.Entry<String, String>, SqlParam[]> {
		private final String userId;
		private final Timestamp completedOn;
		private final String recordedBy;
		private final ItemKind kind;
		private final Map<String, CompletionStatus> statusByItem;
		private final ContextManager contextManager;
		private final Connection conn;
		private final Timestamp expiryDate;
		private final String updatedBy;

		CompletionParamBuilder(String userId, Timestamp completedOn, String recordedBy, ItemKind kind,
			Map<String, CompletionStatus> statusByItem, ContextManager contextManager, Connection conn,
			Timestamp expiryDate, String updatedBy) {
			this.userId = userId;
			this.completedOn = completedOn;
			this.recordedBy = recordedBy;
			this.kind = kind;
			this.statusByItem = statusByItem;
			this.contextManager = contextManager;
			this.conn = conn;
			this.expiryDate = expiryDate;
			this.updatedBy = updatedBy;
		}

		@Override
		public SqlParam[] apply(Map.Entry<String, String> entry) {
			// Items missing from statusByItem, or a null map, get a null completion value. The map
			// value, the revision, is bound in the source-id position.
			CompletionStatus status = statusByItem == null ? null : statusByItem.get(entry.getKey());
			return insertParams(contextManager, conn, userId, entry.getKey(), completedOn, recordedBy, kind,
				status == null ? null : status.getValue(), entry.getValue(), expiryDate, updatedBy);
		}
	}

	/** Builds insert parameters for one (user id, completion) entry of one item. */
	private static final class UserEntryParamBuilder
		implements com.google.common.base.Function<Map.Entry<String, UserCompletion>, SqlParam[]> {
		private final String itemId;
		private final Timestamp completedOn;
		private final String recordedBy;
		private final ItemKind kind;
		private final String revision;
		private final String updatedBy;
		private final ContextManager contextManager;
		private final Connection conn;

		UserEntryParamBuilder(String itemId, Timestamp completedOn, String recordedBy, ItemKind kind,
			String revision, String updatedBy, ContextManager contextManager, Connection conn) {
			this.itemId = itemId;
			this.completedOn = completedOn;
			this.recordedBy = recordedBy;
			this.kind = kind;
			this.revision = revision;
			this.updatedBy = updatedBy;
			this.contextManager = contextManager;
			this.conn = conn;
		}

		@Override
		public SqlParam[] apply(Map.Entry<String, UserCompletion> entry) {
			UserCompletion completion = entry.getValue();
			// A null UserCompletion yields a null completion and expiry. The shared revision is
			// bound as the source id.
			return insertParams(contextManager, conn, entry.getKey(), itemId, completedOn, recordedBy, kind,
				completion == null ? null : completion.getCompletion(), revision,
				completion == null ? null : completion.getExpiryDate(), updatedBy);
		}
	}

	/** Builds update parameters for one (item id, revision) entry of one user. */
	private static final class RecordEntryParamBuilder
		implements com.google.common.base.Function<Map.Entry<String, String>, SqlParam[]> {
		private final ItemKind kind;
		private final Map<String, String> completionsByItem;
		private final Map<String, Long> datesByItem;
		private final ContextManager contextManager;
		private final Connection conn;
		private final String userId;
		private final Timestamp completedOn;
		private final Timestamp expiryDate;
		private final String updatedBy;
		private final String recordedBy;

		RecordEntryParamBuilder(ItemKind kind, Map<String, String> completionsByItem,
			Map<String, Long> datesByItem, ContextManager contextManager, Connection conn, String userId,
			Timestamp completedOn, Timestamp expiryDate, String updatedBy, String recordedBy,
			boolean pending) {
			this.kind = kind;
			this.completionsByItem = completionsByItem;
			this.datesByItem = datesByItem;
			this.contextManager = contextManager;
			this.conn = conn;
			this.userId = userId;
			this.completedOn = completedOn;
			this.expiryDate = expiryDate;
			this.updatedBy = updatedBy;
			this.recordedBy = recordedBy;
		}

		@Override
		public SqlParam[] apply(Map.Entry<String, String> entry) {
			String itemId = entry.getKey();
			// A date from datesByItem overrides any date in the completion text when the two are
			// merged below.
			Long date = datesByItem == null ? null : datesByItem.get(itemId);
			String completion = completionsByItem == null ? null : completionsByItem.get(itemId);
			// The columns being set come first; user id and item id close the condition.
			return new SqlParam[] { ValueList.param(kind.toString()),
				ValueList.param(new CompletionStatus(completion, date).getValue()),
				ValueList.param(entry.getValue()),
				buildCustomRow(contextManager, conn, userId, entry.getValue(), completedOn),
				ValueList.param(0), ValueList.param(updatedBy), ValueList.param(expiryDate),
				ValueList.param(completedOn), ValueList.param(recordedBy), ValueList.param(userId),
				ValueList.param(itemId) };
		}
	}

	/** Parameters of the delete statement for one item of a user. */
	private static final class DeleteParamBuilder
		implements com.google.common.base.Function<String, SqlParam[]> {
		private final String userId;

		DeleteParamBuilder(String userId) {
			this.userId = userId;
		}

		@Override
		public SqlParam[] apply(String itemId) {
			// The same parameter pair as deleteRecord, so both paths can share one statement.
			return new SqlParam[] { new StringParam(userId), new StringParam(itemId) };
		}
	}

	/** Parameters of the delete statement for one record key; collects the user ids met. */
	private static final class DeleteKeyParamBuilder
		implements com.google.common.base.Function<RecordKey, SqlParam[]> {
		private final Set<String> userIds;

		DeleteKeyParamBuilder(Set<String> userIds) {
			this.userIds = userIds;
		}

		@Override
		public SqlParam[] apply(RecordKey key) {
			// Records each user as its parameters are built.
			userIds.add(key.getUserId());
			return new SqlParam[] { new StringParam(key.getUserId()), new StringParam(key.getItemId()) };
		}
	}

	/** Keeps the mapped records of the requested items, keyed by item id. */
	private static final class RecordByItemHandler implements RowHandler {
		private final Set<String> itemIds;
		private final Map<String, LearningRecord> records;

		RecordByItemHandler(Set<String> itemIds, Map<String, LearningRecord> records) {
			this.itemIds = itemIds;
			this.records = records;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			LearningRecord record = assessmentMapper.mapRow(rs);
			// Without an id filter in the query, the rows of other items are dropped here.
			if (Validate.isEmpty(itemIds) || itemIds.contains(record.getItemId()))
				records.put(record.getItemId(), record);
		}
	}

	/** Groups the mapped records by item id. */
	private static final class RecordGroupHandler implements RowHandler {
		private final Multimap<String, LearningRecord> recordsByItem;

		RecordGroupHandler(Multimap<String, LearningRecord> recordsByItem) {
			this.recordsByItem = recordsByItem;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			LearningRecord record = assessmentMapper.mapRow(rs);
			// Keeps every record, including several per item, in row order.
			recordsByItem.put(record.getItemId(), record);
		}
	}

	/** Collects the first column as key and the second as value. */
	private static final class ValueByKeyHandler implements RowHandler {
		private final Map<String, String> valuesByKey;

		ValueByKeyHandler(Map<String, String> valuesByKey) {
			this.valuesByKey = valuesByKey;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			// A later row with the same key replaces the earlier value.
			valuesByKey.put(rs.getString(1), rs.getString(2));
		}
	}

	/** Same as ValueByKeyHandler, for the (key, title) pairs of findPairs. */
	private static final class CourseTransformer implements RowHandler {
		private final Map<String, String> map;

		CourseTransformer(Map<String, String> map) {
			this.map = map;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			map.put(rs.getString(1), rs.getString(2));
		}
	}

	private static final class CourseKeyExtractor
		implements com.google.common.base.Function<Map.Entry<String, String>, Pair<String, String>> {
		@Override
		public Pair<String, String> apply(Map.Entry<String, String> entry) {
			// Turns each map entry into a (key, value) pair.
			return Pair.of(entry.getKey(), entry.getValue());
		}
	}

	private static final class PairRowMapper implements RowMapper<Pair<String, String>> {
		@Override
		public Pair<String, String> mapRow(ResultSet rs) throws SQLException {
			return Pair.of(rs.getString(1), rs.getString(2));
		}
	}

	/** Adds each (learning id, competency id) row to the list of its learning. */
	private static final class CourseFilter implements RowHandler {
		private final Map<String, List<String>> competenciesByLearning;

		CourseFilter(CompetencyDao dao, Map<String, List<String>> competenciesByLearning) {
			this.competenciesByLearning = competenciesByLearning;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			// Rows for learnings not registered in the map beforehand are dropped.
			List<String> competencies = competenciesByLearning.get(rs.getString(1));
			if (competencies != null)
				competencies.add(rs.getString(2));
		}
	}

	/** Reads competency summaries (id, name, description) keyed by id and collects their ids. */
	private static class CompetencyEntryHandler implements RowHandler {
		private final Set<String> ids;
		private final Map<String, CompetencySummary> competencyMap;

		CompetencyEntryHandler(Set<String> ids, Map<String, CompetencySummary> competencyMap) {
			this.ids = ids;
			this.competencyMap = competencyMap;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			String id = rs.getString(1);
			// The id is collected even when the summary already exists, so the link lookup covers
			// every competency returned.
			ids.add(id);
			if (!competencyMap.containsKey(id))
				competencyMap.put(id, new CompetencySummary(id, rs.getString(2), rs.getString(3)));
		}
	}

	/** The rows of the second lookup, added to the same ids and map. */
	private static final class BaseSection extends CompetencyEntryHandler {
		BaseSection(Set<String> ids, Map<String, CompetencySummary> competencyMap) {
			super(ids, competencyMap);
		}
	}

	/** Linked records of competencies. */
	private static final class CompetencyLinkDao {
		private final Connection connection;

		CompetencyLinkDao(Connection connection) {
			this.connection = connection;
		}

		/** The linked learning ids of each competency that has any. */
		Map<String, List<String>> findByCompetencyIds(String[] competencyIds) {
			Map<String, List<String>> links = Maps.newHashMap();
			// ORDER BY keeps each competency's learnings in sequence order within a batch.
			for (List<String> batch : Lists.partition(Lists.newArrayList(competencyIds), 1000)) {
				QueryRunner.query("CompetencyLinkDao.findByCompetencyIds", connection,
					"SELECT competency_id, learning_id FROM competency_learning WHERE "
						+ DaoUtil.inClause("competency_id", batch.size()) + " ORDER BY competency_id, sequence",
					rs -> {
						links.computeIfAbsent(rs.getString(1), k -> new ArrayList<String>()).add(rs.getString(2));
					},
					ValueList.ofStrings(batch));
			}
			return links;
		}
	}

	/** Competency items by id. */
	private static final class CompetencyItemDao {
		private final Connection connection;

		CompetencyItemDao(Connection connection) {
			this.connection = connection;
		}

		CompetencyItem findById(String itemId) {
			// syncRecords treats a null result as an unknown item and skips it.
			return QueryRunner.queryForObject("CompetencyItemDao.findById", connection,
				"SELECT item_id, title, revision FROM competency_item WHERE item_id = ?",
				rs -> new CompetencyItem(rs.getString(1), rs.getString(2), rs.getString(3)),
				new StringParam(itemId));
		}
	}

	/** Members of item groups. */
	private static final class ItemGroupDao {
		static List<String> findItemIds(Connection connection, String groupId) {
			// The member item ids of one group are read as strings.
			return QueryRunner.queryForList("ItemGroupDao.findItemIds", connection,
				"SELECT item_id FROM item_group_member WHERE group_id = ?", ConnectionMode.STRING,
				new StringParam(groupId));
		}
	}

	/** Id, name and description of an assigned competency. */
	private static final class AssignedCompetencyRow {
		final String id;
		final String name;
		final String description;

		AssignedCompetencyRow(String id, String name, String description) {
			this.id = id;
			this.name = name;
			this.description = description;
		}
	}

	/** Maps (id, name, description) rows and collects the ids. */
	private static final class ColumnSwitchMapper implements RowMapper<AssignedCompetencyRow> {
		private final Set<String> ids;

		ColumnSwitchMapper(Set<String> ids) {
			this.ids = ids;
		}

		@Override
		public AssignedCompetencyRow mapRow(ResultSet rs) throws SQLException {
			AssignedCompetencyRow row = new AssignedCompetencyRow(rs.getString(1), rs.getString(2),
				rs.getString(3));
			// The ids are filled as the rows are mapped, so they are complete once the list is
			// returned.
			ids.add(row.id);
			return row;
		}
	}

	/**
	 * Maps (id, name, achieved, achieved date, description, expiry date, percent) rows of direct
	 * assignments.
	 */
	private static final class AssignmentRowMapper implements RowMapper<CompetencyAssignment> {
		@Override
		public CompetencyAssignment mapRow(ResultSet rs) throws SQLException {
			float percent = rs.getFloat(7);
			// getFloat returns 0 for SQL NULL, so wasNull, checked right after it, tells a missing
			// percent from a real zero.
			boolean noPercent = rs.wasNull();
			return new CompetencyAssignment(rs.getString(1), rs.getString(2),
				BooleanFormat.parse(rs.getString(3)), rs.getTimestamp(4), rs.getString(5), rs.getTimestamp(6),
				noPercent ? null : Float.valueOf(percent), Collections.emptyList());
		}
	}

	private static final class AssignmentIdFunction
		implements com.google.common.base.Function<CompetencyAssignment, String> {
		@Override
		public String apply(CompetencyAssignment assignment) {
			// Supplies the id used to spot duplicates in getAssignments.
			return assignment.id;
		}
	}

	/** Accepts assignments whose ids are not in the given set. */
	private static final class UnlistedAssignmentPredicate implements Predicate<CompetencyAssignment> {
		private final Set<String> ids;

		UnlistedAssignmentPredicate(Set<String> ids) {
			this.ids = ids;
		}

		@Override
		public boolean apply(CompetencyAssignment assignment) {
			// Keeps only assignments whose id is not already listed.
			return !ids.contains(assignment.id);
		}
	}

	/** Latest achievement first; assignments without a date last. */
	private static final class AssignmentDateComparator implements java.util.Comparator<CompetencyAssignment> {
		@Override
		public int compare(CompetencyAssignment a, CompetencyAssignment b) {
			Timestamp first = a.getAchievedDate();
			Timestamp second = b.getAchievedDate();
			// Dated entries sort before undated ones, and two undated entries compare equal.
			if (first == null || second == null)
				return first == null ? (second == null ? 0 : 1) : -1;
			// Comparing second to first puts the newest first, so day 9 comes before day 5.
			return second.compareTo(first);
		}
	}

	/** Achieved competencies first, then by name. */
	private static final class PastAchievement implements java.util.Comparator<CompetencyAssignment> {
		@Override
		public int compare(CompetencyAssignment a, CompetencyAssignment b) {
			if (a.isAchieved() != b.isAchieved())
				return a.isAchieved() ? -1 : 1;
			// Achieved entries come first. Names are then compared case-insensitively, with null
			// names treated as empty.
			return String.CASE_INSENSITIVE_ORDER.compare(StringUtils.defaultString(a.getName()),
				StringUtils.defaultString(b.getName()));
		}
	}

	/**
	 * Maps the enrollment rows of one course; passed rows go to the candidates for the latest
	 * record, and all others straight to the completions.
	 */
	private static final class PastCompetency implements RowHandler {
		private final List<Enrollment> records;
		private final List<Enrollment> completions;
		private final ContextManager contextManager;

		PastCompetency(List<Enrollment> records, List<Enrollment> completions, ContextManager contextManager) {
			this.records = records;
			this.completions = completions;
			this.contextManager = contextManager;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			// Columns of the enrollment query: user id, course id, transcript id, status ordinal,
			// completion date, expiry date.
			Enrollment enrollment = new Enrollment();
			enrollment.setUserId(rs.getString(1));
			enrollment.setCourseId(rs.getString(2));
			enrollment.key = rs.getString(3);
			enrollment.setStatus(CourseStatus.fromOrdinal(rs.getInt(4)));
			enrollment.setCompletedDate(rs.getTimestamp(5));
			enrollment.setExpiryDate(rs.getTimestamp(6));
			// The same passed-or-completed test as in selectLatestRecord decides which list a row
			// joins.
			if (enrollment.isPassed() || CourseStatus.isCompleted(enrollment.getStatus()))
				records.add(enrollment);
			else
				completions.add(enrollment);
		}
	}

	/** Maps course record rows to learning records. */
	private static final class CourseRowMapper implements RowMapper<LearningRecord> {
		@Override
		public LearningRecord mapRow(ResultSet rs) throws SQLException {
			// Builds a LearningRecord from the first three columns.
			return new LearningRecord(rs.getString(1), rs.getString(2), rs.getString(3));
		}
	}

	/** Maps (id, kind, title, revision criterion) rows to learning items. */
	private static final class ItemRowMapper implements RowMapper<LearningItem> {
		@Override
		public LearningItem mapRow(ResultSet rs) throws SQLException {
			// The four columns go to LearningItem in order.
			return new LearningItem(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
		}
	}

	private static final class CourseSummaryFunction
		implements com.google.common.base.Function<LearningItem, CourseSummary> {
		@Override
		public CourseSummary apply(LearningItem item) {
			CourseSummary summary = new CourseSummary();
			// Only the item id is carried over.
			summary.key = item.id;
			return summary;
		}
	}

	/**
	 * Maps record rows (user id, competency key, course id, completed flag, validity, launch date,
	 * expiry date, validity unit, revision criterion code) and keeps the rows of courses in scope.
	 */
	private static class CourseRecordHandler implements RowHandler {
		private final String courseId;
		private final Set<String> prereqIds;
		private final List<SyncItem> results;

		CourseRecordHandler(String courseId, Set<String> prereqIds, List<SyncItem> results) {
			this.courseId = courseId;
			this.prereqIds = prereqIds;
			this.results = results;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			// DurationUnit.valueOf throws for a unit text that is not an enum name, while an
			// unknown criterion code falls back to ANY.
			SyncItem item = new SyncItem(rs.getString(1), rs.getString(2), rs.getString(3),
				BooleanFormat.parse(rs.getString(4)), rs.getInt(5), rs.getTimestamp(6), rs.getTimestamp(7),
				DurationUnit.valueOf(rs.getString(8)), criterionOf(rs.getString(9)));
			// The query methods pass lastSyncDate in as courseId, so a blank value keeps every
			// row.
			if (Validate.isBlank(courseId) || prereqIds.contains(item.getCourseId()))
				results.add(item);
		}
	}

	/** The same columns as CourseRecordHandler, for unit records. */
	private static final class UnitRecordHandler extends CourseRecordHandler {
		UnitRecordHandler(String courseId, Set<String> prereqIds, List<SyncItem> results) {
			super(courseId, prereqIds, results);
		}
	}

	private static CourseRevisionCriterion criterionOf(String code) {
		// Null or unknown codes map to ANY.
		for (CourseRevisionCriterion criterion : CourseRevisionCriterion.values()) {
			if (criterion.getCode().equals(code))
				return criterion;
		}
		return CourseRevisionCriterion.ANY;
	}

	/** Collects (key, value, timestamp) rows as key to (value, timestamp). */
	private static final class PairRowHandler implements RowHandler {
		private final Map<String, Pair<String, Timestamp>> pairs;

		PairRowHandler(Map<String, Pair<String, Timestamp>> pairs) {
			this.pairs = pairs;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			// A later row for the same key replaces the earlier pair.
			pairs.put(rs.getString(1), Pair.of(rs.getString(2), rs.getTimestamp(3)));
		}
	}

	// The text and set-up of these constants came from the encoded string table, which the first
	// commit holds empty; they stay unset, like the table itself.
	static {
		// Both arrays have 256 slots, which covers every slot decrypt can compute from the indices
		// this class passes.
		encodedStrings = new String[256];
		decodedStrings = new String[256];
		QUERY = null;
		assessmentMapper = null;
		summaryMapper = null;
		BASE_SQL = null;
		FILTER_SQL = null;
		JOIN_SQL = null;
		ORDER_SQL = null;
		EXTRA_SQL = null;
		PROFILE_MAPPER = null;
		QUERY_ENTRY_MAPPER = null;
		selectSql = null;
		assignmentQuery = null;
		insertSql = null;
		deleteSql = null;
		assignmentMapper = null;
		summaryCache = null;
		// The loops of this class run in full only while the class is active.
		active = true;
	}

	private static boolean isSinglePass() {
		// The same as isInactive, read as the break condition in loops that stop after their first
		// element.
		return isInactive();
	}

	private static boolean isMultiPass() {
		// The same as isActive, read where a false value stops a loop after its first element.
		return isActive();
	}
}

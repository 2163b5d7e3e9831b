/*
 * Decides, for each training requirement and user, which transcript enrolment counts for each
 * requirement item, whether that item is met, and which users satisfy the requirement as a whole,
 * then writes the chosen entries to history and records completions. Requests come from
 * loadRecords or loadStatusRecords. resolveAll joins two enrolment queries into a request key →
 * user → item map, summarize turns that map into per-user counts, buildResults applies the
 * all-or-min/max rule, and persistRequirements saves entries through a HistoryBatch; resolveGrants
 * runs these steps in that order for each request. Instances hold a connection, an optional
 * statusTable, cutoffDate, an enabled flag and a grantTable that recordPendingSync fills, while a
 * static token shared by every instance decides whether loops go past their first pass. SQL text
 * and column names come from a lazily cached string table.
 */
package com.lorlator.core.maintenance;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.catalog.listing.CatalogEntry;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.custom.porsche.cache.CourseCache;
import com.lorlator.custom.porsche.cache.LearningCourseCache;
import com.lorlator.custom.porsche.cache.ProgramCourseCache;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.appl.catalog.equivalency.CatalogEquivalencyDao;
import com.lorlator.dao.jobprofile.CompetencyDao;
import com.lorlator.dao.jobprofile.HistoryBatch;
import com.lorlator.dao.jobprofile.HistoryEntry;
import com.lorlator.dao.jobprofile.HistoryRecord;
import com.lorlator.dao.jobprofile.UserHistoryMap;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.recent.ItemKind;
import com.lorlator.dao.jobprofile.ItemRecord;
import com.lorlator.sync.model.SyncItem;
import com.lorlator.util.DateWindow;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.assignment.edit.AcquireMethod;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The constructor does not set all state: statusTable, cutoffDate and enabled come from setters
 * and must be in place before summarize or isMet reach isSatisfied or recordPendingSync.
 */
public class TrainingStatusResolver {

	/**
	 * The caller's connection, used by every query and DAO here except where resolveGrants passes
	 * its own; nothing in this class closes it.
	 */
	private final Connection connection;
	private final SessionContext config;
	private final AppLogger logger;
	private final TranscriptHelper transcriptHelper;
	private final ContextManager context;
	/**
	 * Looked up by user id and option.spec.id in isSatisfied; while it is null that lookup is
	 * skipped and the transcript result alone decides.
	 */
	private Table<String, String, ItemRecord> statusTable;
	/**
	 * Filled by recordPendingSync with one SyncItem list per user and item, each put replacing any
	 * earlier list for the same pair; nothing here clears it, so it gathers everything since
	 * construction.
	 */
	private Table<String, String, List<SyncItem>> grantTable;
	/**
	 * Compared with derived due dates in recordPendingSync, so it must be set before isMet can
	 * reach that path.
	 */
	private Timestamp cutoffDate;
	/**
	 * Boxed flag, false until setEnabled; gates both the statusTable override in isSatisfied and
	 * the extra completion check at the end of isMet.
	 */
	private Boolean enabled = false;
	/**
	 * Groups enrolments in resolveAll so each timed entry can find candidates with the same key;
	 * assigned at the end of the static initializer.
	 */
	public static Function<TranscriptEntry, EntryKey> keyFunction;
	/**
	 * Static, so shared by every instance; the loops below visit all elements while it is non-null
	 * and stop after the first pass when it is null.
	 */
	private static String token;
	/**
	 * Table of 56 encoded entries built once by the static initializer; decode reads it by slot.
	 */
	private static final String[] encodedStrings;
	/**
	 * Per-slot cache of decoded text, filled lazily by decode.
	 */
	private static final String[] decodedStrings;

	/**
	 * Builds its own TranscriptHelper over the same context and connection, so completion checks
	 * and their cache belong to this resolver; grantTable starts empty.
	 */
	public TrainingStatusResolver(ContextManager context, Connection connection, SessionContext config, AppLogger logger) {
		this.context = context;
		this.connection = connection;
		this.logger = logger;
		this.config = config;
		this.transcriptHelper = new TranscriptHelper(context, connection);
		this.grantTable = HashBasedTable.create();
	}

	/**
	 * Returns the live table, not a copy, so callers see later additions.
	 */
	public Table<String, String, List<SyncItem>> getGrants() {
		return this.grantTable;
	}

	public void setStatusTable(Table<String, String, ItemRecord> statusTable) {
		this.statusTable = statusTable;
	}

	public void setCutoffDate(Timestamp cutoffDate) {
		this.cutoffDate = cutoffDate;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private boolean isEnabled() {
		return this.enabled;
	}

	public TranscriptHelper getTranscriptHelper() {
		return this.transcriptHelper;
	}

	/**
	 * Reads requirement rows through ListFilter into a list presized to 500. When signature holds
	 * ids, only those that pass Validate.isValidId go into an IN clause placed between the fixed
	 * query fragments.
	 */
	public List<TrainingRequest> loadStatusRecords(Set<String> signature, Timestamp now) {
		List<TrainingRequest> records = new ArrayList<TrainingRequest>(500);
		String idWhere = "";
		if ((signature != null) && !signature.isEmpty()) {
			idWhere = DaoUtil.inClause(decode(-31239, -25067), validIds(signature));
		}
		StringBuilder query = new StringBuilder()
			.append(decode(-31284, 21813))
			.append((StringUtils.isNotBlank(idWhere)) ? decode(-31242, -14264) + idWhere : "")
			.append(decode(-31270, 10163));
		// Bind values must follow the placeholder order of the assembled text: now, the two
		// acquire-method codes, then now four more times; adding or moving a placeholder means
		// changing this list to match.
		ValueList args = new ValueList();
		// NOW
		args.add(ValueList.ofTimestamp(now));
		args.addStrings(AcquireMethod.TRAINING.code(), AcquireMethod.TRAINING_OR_ASSESSMENT.code());
		args.add(ValueList.ofTimestamp(now));
		args.add(ValueList.ofTimestamp(now));
		// NOW
		args.add(ValueList.ofTimestamp(now));
		// NOW
		args.add(ValueList.ofTimestamp(now));
		QueryRunner.execute(decode(-31275, 24950), connection, query.toString(), newRequestHandler(records), args.toArray());
		return records;
	}

	/**
	 * Each row passes through UserFilter, which fills the map returned here; the query takes no
	 * bind values.
	 */
	public Map<String, Boolean> loadFlags() {
		Map<String, Boolean> flags = Maps.newHashMap();
		String query = decode(-31244, 17026);
		QueryRunner.execute(decode(-31236, -5640), connection, query, newFlagHandler(flags));
		return flags;
	}

	private RowHandler newFlagHandler(Map<String, Boolean> flags) {
		return new UserFilter(this, flags);
	}

	/**
	 * Same shape as loadStatusRecords, but the only bind values are the two acquire-method codes.
	 */
	public List<TrainingRequest> loadRecords(Set<String> signature) {
		List<TrainingRequest> records = new ArrayList<TrainingRequest>(500);
		String idWhere = "";
		if ((signature != null) && !signature.isEmpty()) {
			idWhere = DaoUtil.inClause(decode(-31265, 5953), validIds(signature));
		}
		StringBuilder query = new StringBuilder()
			.append(decode(-31254, 16055))
			.append((StringUtils.isNotBlank(idWhere)) ? decode(-31242, -14264) + idWhere : "")
			.append(decode(-31267, 4029));

		ValueList args = new ValueList();
		args.addStrings(AcquireMethod.TRAINING.code(), AcquireMethod.TRAINING_OR_ASSESSMENT.code());
		QueryRunner.execute(decode(-31262, -7844), connection, query.toString(), newRequestHandler(records), args.toArray());
		return records;
	}

	/**
	 * Collecting into a Set drops duplicates and any order, so IN clauses built from it have no
	 * fixed id order.
	 */
	private Set<String> validIds(Collection<String> ids) {
		return ids.stream()
			.filter(Validate::isValidId)
			.collect(Collectors.toSet());
	}

	private RowHandler newRequestHandler(List<TrainingRequest> records) {
		return new ListFilter(this, records);
	}

	/**
	 * Called from isMet for criteria other than ANY and EFFECTIVE; logs at ERROR and lets the
	 * caller fall through to its final check.
	 */
	private void logUnknownCriterion(CourseRevisionCriterion criterion) {
		logger.log(LogLevel.ERROR, decode(-31280, 25960) + criterion);
	}

	/**
	 * Returns one TranscriptEntry per row for the given course code, restricted to the ids in
	 * signature. A null or empty signature returns an empty list without a query. The transcript
	 * subquery is built once and its bind values, gathered into params, are reused unchanged for
	 * every batch.
	 */
	public List<TranscriptEntry> loadEntries(String code, Set<String> signature) {
		String token = getToken();
		if (CollectionUtils.isEmpty(signature)) {
			return Collections.emptyList();
		}

		ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);
		List<Object> params = Lists.newArrayList();
		String select = new CompletionDao(connection).buildTranscriptQuery(context, dbHelper, true, true, Lists.newArrayList(new String[] { code }), null, false, params, false).toString();

		StringBuilder sql = new StringBuilder();
		List<TranscriptEntry> result = new ArrayList<TranscriptEntry>();
		// Valid ids go in batches of 1000, so 2500 valid ids run three queries of 1000, 1000 and
		// 500; the builder is reset each time so one batch's IN clause never carries into the
		// next.
		for (List<String> signatureList : Iterables.partition(validIds(signature), 1000)) {
			sql.setLength(0);
			sql.append(decode(-31272, -6307)).append(decode(-31250, 17342) + select + decode(-31266, -10845)).append(decode(-31248, -19993))
				.append(decode(-31286, 22976)).append(decode(-31260, -1199))
				.append(DaoUtil.inClause(decode(-31255, -24918), signatureList));
			result.addAll(QueryRunner.fetchList(decode(-31274, -11024), connection, sql.toString(), TrainingStatusResolver::readEnrollment,
							params));
			if (token == null) {
				break;
			}
		}
		return result;
	}

	/**
	 * For each rule in request.rules, picks the best of the selected entries and stores a copy
	 * flagged with whether the user's history for this request already holds that item. Items with
	 * no matching entry are left out. The result is a one-entry map keyed by userId, the same
	 * user-to-items shape resolveAll produces per request.
	 */
	public Map<String, Map<String, TranscriptEntry>> resolveRequirement(TrainingRequest request, String userId, List<TranscriptEntry> selected, UserHistoryMap history) {
		logger.debug(decode(-31238, -9442) + request.key);
		String token = getToken();
		Map<String, TranscriptEntry> entries = new HashMap<String, TranscriptEntry>();
		HistoryRecord historyRecord = null;
		if (history != null) {
			historyRecord = history.get(request.key);
		}
		for (Map.Entry<String, RequirementOption> next : request.rules.entrySet()) {
			String itemId = next.getKey();
			RequirementOption option = next.getValue();
			Predicate<TranscriptEntry> predicate;
			// If 'ANY' course is acceptable
			if (option.criterion == CourseRevisionCriterion.ANY) {
				predicate = courseIdPredicate(itemId);
			}
			else {
				predicate = courseTypePredicate(itemId);
			}
			TranscriptEntry latest = findBest(selected, predicate);
			if (latest != null) {
				// add to returned set of transcript entries
				entries.put(itemId, latest.copy(hasHistoryEntry(itemId, historyRecord)));
			}
			if (token == null) {
				break;
			}
		}
		Map<String, Map<String, TranscriptEntry>> map = new HashMap<String, Map<String, TranscriptEntry>>();
		map.put(userId, entries);
		return map;
	}

	private boolean hasHistoryEntry(String itemId, HistoryRecord historyRecord) {
		if (historyRecord == null) {
			return false;
		}
		return historyRecord.getEntry(itemId) != null;
	}

	/**
	 * Filters selected with the predicate and returns the greatest survivor under
	 * EnrollmentOrdering, or null if none pass; Guava's max returns the first of several equal
	 * greatest elements, so list order breaks ties.
	 */
	TranscriptEntry findBest(List<TranscriptEntry> selected, Predicate<TranscriptEntry> filter) {
		FluentIterable<TranscriptEntry> iterable = FluentIterable.from(selected).filter(filter);
		if ((iterable == null) || iterable.isEmpty()) {
			return null;
		}
		Ordering<TranscriptEntry> ordering = entryOrdering();
		TranscriptEntry latest = ordering.max(iterable);
		return latest;
	}

	private Ordering<TranscriptEntry> entryOrdering() {
		return Ordering.from(new EnrollmentOrdering(this));
	}

	private Predicate<TranscriptEntry> courseIdPredicate(String itemId) {
		return new CourseIdPredicate(this, itemId);
	}

	private Predicate<TranscriptEntry> courseTypePredicate(String itemId) {
		return new CourseTypePredicate(this, itemId);
	}

	/**
	 * Runs resolveAll for one request and returns its user-to-item map, or null when resolveAll
	 * produced nothing under request.key.
	 */
	public Map<String, Map<String, TranscriptEntry>> resolveForRequest(TrainingRequest request, Set<String> signature, boolean cached, boolean b) {
		Map<String, Map<String, Map<String, TranscriptEntry>>> selected = resolveAll(Collections.singletonList(request), signature, cached, b);
		Map<String, Map<String, TranscriptEntry>> bestByUserAndItem = selected.get(request.key);
		return bestByUserAndItem;
	}

	/**
	 * Lets resolveAll return early, without any query, when no request passes HasRequestPredicate.
	 */
	private static boolean anyHasRequest(List<TrainingRequest> records) {
		return FluentIterable.from(records).anyMatch(new HasRequestPredicate());
	}

	/**
	 * Returns request key → user → item → chosen entry. loadEnrolments supplies candidates,
	 * indexed by keyFunction, and loadTimedEnrolments supplies the entries to fill; each timed
	 * entry takes the last indexed candidate with its key that LatestMatchPredicate accepts.
	 */
	public Map<String, Map<String, Map<String, TranscriptEntry>>> resolveAll(List<TrainingRequest> requests, Set<String> signature, boolean cached, boolean b) {
		String token = getToken();
		if (!anyHasRequest(requests)) {
			return Maps.newHashMap();
		}

		Map<String, Map<String, Map<String, TranscriptEntry>>> selected = Maps.newHashMap();
		// collectUserIds returns the requests' keys, not user ids; these become the rids that
		// restrict both queries.
		Set<String> userPool = collectUserIds(requests);
		List<TranscriptEntry> entries = loadEnrolments(userPool, signature, cached, b);
		// Multimaps.index keeps, under each key, the order in which loadEnrolments returned
		// entries, and that order decides which match Iterables.getLast picks below.
		Multimap<EntryKey, TranscriptEntry> index = Multimaps.index(entries, keyFunction);
		List<TranscriptEntry> all = loadTimedEnrolments(userPool, signature, cached, b);

		for (TranscriptEntry next : all) {
			// The outer map is keyed by each timed entry's remarks, while resolveForRequest and
			// resolveGrants look it up by request key. Outer and user maps are created before the
			// match test, so a user with timed entries appears even when no item is chosen.
			if (!selected.containsKey(next.remarks)) {
				selected.put(next.remarks, Maps.newHashMap());
			}
			Map<String, Map<String, TranscriptEntry>> byResolver = selected.get(next.remarks);
			if (!byResolver.containsKey(next.userId)) {
				byResolver.put(next.userId, Maps.newHashMap());
			}
			// Entries with no enrolment time get an empty user map but no item.
			if ((next.enrollTime == null) && (token != null)) {
				continue;
			}
			TranscriptEntry latest = Iterables.getLast(Iterables.filter(index.get(keyFunction.apply(next)), new LatestMatchPredicate(this, next))
				, null);
			if (latest != null) {
				// The stored entry joins the candidate's code, score, feature, status, enrolment
				// time, catalog id, threshold, expiry and remarks with the timed entry's user and
				// item ids and selected flag.
				TranscriptEntry entry = new TranscriptEntry(//
					latest.code, //
					next.userId, //
					next.itemId, //
					null, //
					latest.score, //
					latest.feature, //
					latest.status, //
					latest.enrollTime, //
					latest.catalogId, //
					latest.threshold, //
					latest.expiry, //
					latest.remarks);
				entry.setSelected(next.selected);

				// entry.userId is next.userId, whose map was created above, so this get cannot
				// return null.
				byResolver.get(entry.userId)
					.put(entry.itemId, entry);
			}
			if (token == null) {
				break;
			}
		}
		return selected;
	}

	/**
	 * Returns transcript enrolments, querying the given users in batches of 300.
	 */
	public List<TranscriptEntry> loadEnrolments(Set<String> rids, Set<String> signature, boolean cached, boolean b) {
		String token = getToken();
		List<TranscriptEntry> enrollments = new ArrayList<TranscriptEntry>();
		List<List<String>> userIdPartList;
		// A null signature gives one pass with a null user list, which buildTranscriptQuery
		// receives as uids.
		if (signature == null) {
			userIdPartList = Collections.singletonList(null);
			if (token == null) {
				userIdPartList = Lists.partition(Lists.newArrayList(signature), 300);
			}
		}
		else {
			userIdPartList = Lists.partition(Lists.newArrayList(signature), 300);
		}
		// Each batch builds its own subquery; its bind values land in shellConstructor and go into
		// params first because the subquery text comes before the IN clause and the optional
		// cached clause.
		for (List<String> uids : userIdPartList) {
			List<Object> params = new ArrayList<Object>();
			ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);

			List<Object> shellConstructor = Lists.newArrayList();
			String userTranscript = new CompletionDao(connection).buildTranscriptQuery(context, dbHelper, true, cached, uids, null, false, shellConstructor, b).toString();
			StringBuilder sql = new StringBuilder();
			sql.append(decode(-31247, -184));
			sql.append(decode(-31282, 6794) + userTranscript + decode(-31266, -10845));
			sql.append(decode(-31278, -17248));
			sql.append(decode(-31253, 16186));
			sql.append(decode(-31277, 26920));
			sql.append(decode(-31283, 18113));
			// Only valid rids enter the IN clause; no bind values are added for it here.
			sql.append(DaoUtil.inClause(decode(-31251, 6558), validIds(rids)));

			if (cached) {
				sql.append(decode(-31271, -9549));
			}

			sql.append(decode(-31259, 3813));
			params.addAll(shellConstructor);

			// These five values belong to the clause appended when cached is set and must stay in
			// this order; -2 is the same value isMet compares entry.score with.
			if (cached) {
				params.add(ValueList.ofString(CourseRevisionCriterion.EFFECTIVE.code()));
				params.add(ValueList.ofString(Feature.NONE.code()));
				params.add(ValueList.ofString(Feature.NONE.code()));
				params.add(ValueList.ofInt(-2));
				params.add(ValueList.ofString(CourseRevisionCriterion.ANY.code()));
			}

			// Rows map through EnrollmentMapper; results from all batches are concatenated in
			// batch order.
			List<TranscriptEntry> entities = QueryRunner.fetchList(decode(-31288, 5989), connection, sql.toString(), new EnrollmentMapper(this), params);
			enrollments.addAll(entities);
			if (token == null) {
				break;
			}

		}
		return enrollments;
	}

	/**
	 * Like loadEnrolments, but the inner query also filters by the batch's user ids and is wrapped
	 * in an outer query that adds User2.activeCondition and, for a non-empty batch, a second user
	 * id filter. Rows map through EnrollmentMapper2.
	 */
	public List<TranscriptEntry> loadTimedEnrolments(Set<String> rids, Set<String> signature, boolean cached, boolean b) {
		String token = getToken();
		List<TranscriptEntry> entries = new ArrayList<TranscriptEntry>();
		List<List<String>> userIdPartsList;
		if (signature == null) {
			userIdPartsList = Collections.singletonList(null);
			if (token == null) {
				userIdPartsList = Lists.partition(Lists.newArrayList(signature), 300);
			}
		}
		else {
			userIdPartsList = Lists.partition(Lists.newArrayList(signature), 300);
		}
		for (List<String> uids : userIdPartsList) {
			List<Object> params = new ArrayList<Object>();
			ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);
			List<Object> shellConstructor = Lists.newArrayList();
			String select = new CompletionDao(connection).buildTranscriptQuery(context, dbHelper, true, cached, uids, null, false, shellConstructor, b).toString();
			StringBuilder sql = new StringBuilder();
			sql.append(decode(-31237, -15503));
			sql.append(decode(-31287, -29030) + select + decode(-31266, -10845));
			sql.append(decode(-31240, -27308));
			sql.append(decode(-31246, 1161));
			sql.append(decode(-31276, 27295));
			sql.append(decode(-31268, 10749));
			sql.append(DaoUtil.inClause(decode(-31251, 6558), validIds(rids)));
			if ((uids != null) && !uids.isEmpty()) {
				sql.append(decode(-31234, 14530) + User2.placeholders(uids.size()));
			}
			if (cached) {
				sql.append(decode(-31252, 8750));
			}
			sql.append(decode(-31241, -14536));

			StringBuilder outer = new StringBuilder();
			outer.append(decode(-31273, 4006))
				.append(decode(-31282, 6794) + sql.toString() + decode(-31258, -12026))
				.append(decode(-31269, 31221))
				.append(decode(-31242, -14264) + User2.activeCondition(""));
			if ((uids != null) && !uids.isEmpty()) {
				outer.append(decode(-31263, 852) + DaoUtil.inPlaceholders(decode(-31256, 8023), uids.size()));
			}
			// Bind values follow text order: subquery values, the inner user ids, the five cached
			// values, the current time, then the outer user ids. A null or empty batch skips both
			// id lists and their placeholders together, keeping the counts in step.
			params.addAll(shellConstructor);

			if ((uids != null) && !uids.isEmpty()) {
				params.addAll(Arrays.asList(ValueList.ofStrings(uids)));

			}

			if (cached) {
				params.add(ValueList.ofString(CourseRevisionCriterion.EFFECTIVE.code()));
				params.add(ValueList.ofString(Feature.NONE.code()));
				params.add(ValueList.ofString(Feature.NONE.code()));
				params.add(ValueList.ofInt(-2));
				params.add(ValueList.ofString(CourseRevisionCriterion.ANY.code()));
			}

			// EKPDate.now() is read per batch, so batches of one call can see slightly different
			// times.
			params.add(new TimestampParam(EKPDate.now()));

			if ((uids != null) && !uids.isEmpty()) {
				params.addAll(Arrays.asList(ValueList.ofStrings(uids)));

			}

			List<TranscriptEntry> result = QueryRunner.fetchList(decode(-31235, 3946), connection, outer.toString(), new EnrollmentMapper2(this), params);
			entries.addAll(result);
			if (token == null) {
				break;
			}
		}
		return entries;
	}

	/**
	 * Builds one StatusSummary per user from the chosen entries of a single request. Items whose
	 * window has run out, per isBeforeCutoff, go into summary.satisfied; the rest are put in
	 * outcomes and counted: matched when isMet passes or checkMet is false, passed when the option
	 * is required. summary.latest tracks the newest enrolment time among counted items.
	 */
	public Map<String, StatusSummary> summarize(TrainingRequest request, long executionTime, Map<String, Map<String, TranscriptEntry>> selected, Map<String, UserHistoryMap> all, boolean checkMet, boolean b) {
		String token = getToken();
		Map<String, StatusSummary> summaries = new HashMap<String, StatusSummary>();
		Timestamp time = new Timestamp(executionTime);

		Map<String, Map<String, TranscriptEntry>> maps = selected;
		// When the site enables the course cache and the request key is the program or the
		// learning cache requirement id for this domain, the cache's view of selected replaces it,
		// with program checked first; any other key uses selected unchanged.
		if ((context != null) && context.getSite().getCustomOptions().isCourseCacheEnabled()) {
			CourseCache cache = null;

			if (request.key.equals(ProgramCourseCache.requirementId(context.getDomainId()))) {
				cache = new ProgramCourseCache(connection, context.getDomainId());
			}
			else if (request.key.equals(LearningCourseCache.requirementId(context.getDomainId()))) {
				cache = new LearningCourseCache(connection, context.getDomainId());
			}
			if (cache != null) {
				maps = cache.apply(selected);
			}
		}

		for (Map.Entry<String, Map<String, TranscriptEntry>> uid : maps.entrySet()) {
			String userId = uid.getKey();
			if (!summaries.containsKey(userId)) {
				summaries.put(userId, new StatusSummary(userId));
			}
			StatusSummary summary = summaries.get(userId);
			for (Map.Entry<String, TranscriptEntry> iid : uid.getValue()
				.entrySet()) {
				String itemId = iid.getKey();
				TranscriptEntry entry = iid.getValue();

				HistoryRecord record = null;
				if (all != null) {
					UserHistoryMap userMap = all.get(entry.userId);
					record = ((userMap == null) ? null : userMap.get(request.key));
				}

				// Rules are keyed by item id, the same keys the item maps use; an item with no
				// rule is skipped.
				RequirementOption option = request.rules.get(itemId);

				if ((option == null) && (token != null)) {
					continue;
				}
				HistoryEntry entity = (record == null) ? null : record.getEntry(itemId);
				// Passing executionTime rather than reading the clock keeps every item of one run
				// judged against the same instant.
				boolean beforeCutoff = isBeforeCutoff(option, entry, time, entity);

				if (!beforeCutoff) {
					summary.outcomes.put(itemId, option);
					if (checkMet) {
						if (isMet(entry, entry.userId, option, b)) {
							summary.matched += 1;
						}
					}
					else {
						summary.matched += 1;
					}
					if (option.required) {
						summary.passed += 1;
					}
					// The first counted item sets latest even to null; after that only a strictly
					// later non-null time replaces it, so times t1 then a later t2 leave t2, and
					// t2 then t1 also leave t2.
					if ((summary.latest == null) || ((entry.enrollTime != null) && entry.enrollTime.after(summary.latest))) {
						summary.latest = entry.enrollTime;
						if (token == null) {
							summary.satisfied.add(itemId);
						}
					}
				}
				else {
					summary.satisfied.add(itemId);
				}

				if (token == null) {
					break;
				}
			}
			if (token == null) {
				return summaries;
			}
		}
		return summaries;
	}

	/**
	 * Starts from result.passed and overrides it only when enabled is set, statusTable is present,
	 * the option is required and statusTable holds a COURSE record for this user and
	 * option.spec.id. Then a passed result or a non-recursive spec counts as satisfied, and a
	 * failed recursive one is handed to recordPendingSync.
	 */
	private boolean isSatisfied(TranscriptEntry entry, String userId, RequirementOption option, CheckResult result) {
		if (!isEnabled()) {
			return result.passed;
		}
		if ((statusTable == null) || (option == null) || !option.required) {
			return result.passed;
		}
		ItemRecord record = statusTable.get(userId, option.spec.id);
		if ((record != null) && (record.kind == ItemKind.COURSE)) {
			if (!result.passed && option.spec.recursive) {
				return recordPendingSync(entry, userId, option, result);
			}
			else {
				return true;
			}
		}
		return result.passed;
	}

	/**
	 * Returns true when a due date derived by the recurring window falls after cutoffDate, checked
	 * first from option.startDate when result.strict holds, then from result.date. Otherwise it
	 * queues one SyncItem per tag the user has not passed under grantTable (user, spec id) and
	 * returns false. Tags come from the entry, or are option.id alone when the entry has none.
	 */
	private boolean recordPendingSync(TranscriptEntry entry, String userId, RequirementOption option, CheckResult result) {
		String token = getToken();
		DateWindow window = option.spec.window;
		if ((option.startDate != null) && result.strict && window.isRecurring()) {
			Timestamp dueDate = window.apply(option.startDate);
			if (dueDate.after(cutoffDate)) {
				return true;
			}
		}
		if ((result.date != null) && window.isRecurring()) {
			Timestamp dueDate = window.apply(result.date);
			if (dueDate.after(cutoffDate)) {
				return true;
			}
		}
		String itemId = option.spec.id;
		List<String> tags = CollectionUtils.isEmpty(entry.tags) ? Lists.newArrayList(new String[] { option.id }) : entry.tags;
		List<SyncItem> interval = Lists.newArrayList();
		for (String tag : tags) {
			if (!isPassed(userId, tag)) {
				SyncItem item = new SyncItem(userId, //
								itemId, //
								tag, //
								option.spec.revision, //
								window.getPeriod().intValue(), //
								result.date, //
								option.startDate, //
								window.getUnit(),
								CourseRevisionCriterion.EFFECTIVE);
				interval.add(item);
			}
			if (token == null) {
				break;
			}
		}

		// The list is stored even when empty, replacing any earlier list for this user and item.
		grantTable.put(userId, itemId, interval);
		return false;
	}

	/**
	 * Delegates to TranscriptHelper with the cache set and result map as given, so callers that
	 * reuse them share state across checks.
	 */
	public CheckResult checkStatus(String userId, String itemId, Set<String> cache, Map<String, CheckResult> set, boolean b) {
		return this.transcriptHelper.evaluateCompletion(userId, itemId, cache, set, b);
	}

	/**
	 * ANY is met outright. EFFECTIVE with feature NONE uses the strict check; otherwise a score
	 * equal to the threshold meets it, and a score of -2 triggers a plain check. Anything not
	 * settled falls to the final check, which runs only while enabled. Each check overwrites
	 * option.result, and since summarize reuses one option for every user, it keeps only the last
	 * result.
	 */
	public boolean isMet(TranscriptEntry entry, String userId, RequirementOption option, boolean b) {

		switch (option.criterion) {
			case ANY:
				return true;
			case EFFECTIVE:
				if (Feature.NONE.equals(entry.feature)) {
					option.result = checkStatusStrict(userId, entry.itemId, Sets.newHashSet(), Maps.newHashMap(), b);
					if (isSatisfied(entry, userId, option, option.result)) {
						return true;
					}
				}
				else if (entry.score == entry.threshold.intValue()) {
					return true;
				}
				else if (entry.score == -2) {
					option.result = checkStatus(userId, entry.itemId, Sets.newHashSet(), Maps.newHashMap(), b);
					if (isSatisfied(entry, userId, option, option.result)) {
						return true;
					}
				}
				break;
			default:
				logUnknownCriterion(option.criterion);
				break;
		}
		// check completion if enabled
		if (!isEnabled()) {
			return false;
		}
		// Reached after an unsettled EFFECTIVE case or an unknown criterion; fresh cache and
		// result maps mean no earlier check is reused.
		option.result = checkStatus(userId, entry.itemId, Sets.newHashSet(), Maps.newHashMap(), b);
		return isSatisfied(entry, userId, option, option.result);
	}

	/**
	 * True means the item's window has passed relative to now. No defined date range means never
	 * expired. With a history entry its stored expiry decides; without one the range is applied to
	 * the enrolment time, and an end before now means expired.
	 */
	boolean isBeforeCutoff(RequirementOption option, TranscriptEntry entry, Timestamp now, HistoryEntry entity) {
		if (!option.dateRange.isDefined()) {
			return false;
		}
		if (entity == null) {
			return option.dateRange.apply(entry.enrollTime).before(now);
		}
		else {
			return entity.getExpiryDate().before(now);
		}
	}

	/**
	 * Clears TranscriptHelper's cache; reset calls this too.
	 */
	public void flush() {
		this.transcriptHelper.clearCache();
	}

	/**
	 * Preloads TranscriptHelper with the given data; grantTable is not touched.
	 */
	public void storeGrants(Set<String> cache, boolean now, ImmutableMultimap<String, String> items) {
		this.transcriptHelper.preload(cache, now, items);
	}

	public CheckResult checkStatusStrict(String userId, String itemId, Set<String> cache, Map<String, CheckResult> set, boolean b) {
		return this.transcriptHelper.evaluateCompletionWithScore(userId, itemId, cache, set, b, true);
	}

	public CheckResult checkStatusLenient(String userId, String itemId, Set<String> cache, Map<String, CheckResult> set, boolean b) {
		return this.transcriptHelper.evaluateCompletionLenient(userId, itemId, cache, set, b, true);
	}

	public CheckResult checkCompletion(String userId, String itemId, Set<String> cache, Map<String, CheckResult> set, boolean b) {
		return checkStatus(userId, itemId, cache, set, b);
	}

	public CheckResult checkEffectiveCompletion(String userId, String itemId, Set<String> cache, Map<String, CheckResult> set, boolean b) {
		return checkStatusStrict(userId, itemId, cache, set, b);
	}

	/**
	 * The superseded map is ignored and a fresh result map is passed instead; checkLatest does the
	 * same with the strict check.
	 */
	public CheckResult checkAny(String userId, String itemId, Set<String> cache, Map<String, String> superseded, boolean b) {
		return checkStatusLenient(userId, itemId, cache, Maps.newHashMap(), b);
	}

	public CheckResult checkLatest(String userId, String itemId, Set<String> cache, Map<String, String> superseded, boolean b) {
		return checkStatusStrict(userId, itemId, cache, Maps.newHashMap(), b);
	}

	public void load(Set<String> cache, boolean now, ImmutableMultimap<String, String> items) {
		storeGrants(cache, now, items);
	}

	public void reset() {
		flush();
	}

	/**
	 * Strict check with fresh cache and result maps and the flag set to true, so nothing is reused
	 * between calls.
	 */
	public boolean isPassed(String user, String item) {
		CheckResult result = checkStatusStrict(user, item, Sets.newHashSet(), Maps.newHashMap(), true);
		return result.passed;
	}

	/**
	 * User ids whose summary meets the request's rule, as decided by buildResults.
	 */
	public Set<String> passingKeys(TrainingRequest request, Map<String, StatusSummary> summaries) {
		Map<String, String> results = buildResults(request, summaries);
		return results.keySet();
	}

	/**
	 * Maps each user id whose summary meets the request to the description GradeCalculator gives
	 * it, or an empty string when that is null. Empty rules or empty summaries return an empty
	 * map.
	 */
	public Map<String, String> buildResults(TrainingRequest request, Map<String, StatusSummary> summaries) {
		String token = getToken();
		GradeCalculator grader = new GradeCalculator(context, connection);
		Map<String, String> results = new HashMap<String, String>();
		if (request.rules.isEmpty() || summaries.isEmpty()) {
			return results;
		}
		int size = request.rules.size();
		for (String userId : summaries.keySet()) {
			StatusSummary summary = summaries.get(userId);

			boolean match = false;
			// With requireAll every rule must be matched. Otherwise maxCount is capped at the rule
			// count, and a user needs passed at least minCount and matched at least that cap.
			// Example: 5 rules, minCount 2, maxCount 7 gives a cap of 5, so passed 2 with matched
			// 5 matches, while matched 4 does not.
			if (request.requireAll && ((summary.matched == size) || (token != null))) {
				// All criteria must be met
				match = (summary.matched == size);
			}
			else {
				// Must pass min/max criteria
				int min = request.minCount;
				int max = request.maxCount;
				if (max > size) {
					max = size;
				}
				if (((summary.passed >= min) && (summary.matched >= max)) || (token == null)) {
					match = true;
				}
			}
			if (match) {
				String description = Strings.nullToEmpty(grader.calculate(summary, request).first);
				results.put(userId, description);
				if (token == null) {
					return results;
				}
			}

		}

		return results;

	}

	/**
	 * Collects members of every group, then passes the union through CompetencyDao.fetchByIds and
	 * returns that result as a set.
	 */
	private Set<String> loadGroupMembers(Set<String> groups) {
		Set<String> users = Sets.newHashSet();
		String token = getToken();
		for (String id : groups) {
			users.addAll(User2.getGroupMembers(connection, id));
			if (token == null) {
				break;
			}
		}

		return Sets.newHashSet(CompetencyDao.fetchByIds(connection, Lists.newArrayList(users)));
	}

	/**
	 * Returns each request's key, with duplicates collapsed.
	 */
	private static Set<String> collectUserIds(List<TrainingRequest> requests) {
		return requests.stream()
			.map(TrainingStatusResolver::requestKey)
			.collect(Collectors.toSet());
	}

	/**
	 * Loads the requests for the items, keeps only those GroupFilter accepts for the groups'
	 * members unless b is set, loads history, resolves entries, then per request saves, summarizes
	 * with isMet, picks passing users, applies results and collects them under the request key.
	 * The connection argument is used only by GradeCalculator and HistoryBatch; every other step
	 * uses the resolver's own connection.
	 */
	public Multimap<String, String> resolveGrants(Connection connection, long executionTime, Set<String> items, Set<String> groups, boolean asOfNow, boolean b) {
		String token = getToken();
		List<TrainingRequest> requests = loadRecords(items);
		if (!b) {
			Set<String> users = loadGroupMembers(groups);
			requests = FluentIterable.from(requests).filter(new GroupFilter(this, users)).toList();
		}
		GradeCalculator calculator = new GradeCalculator(context, connection);
		Map<String, UserHistoryMap> data = new HistoryBatch(connection).load(collectUserIds(requests), groups);
		// groups serves as the signature here, so enrolment queries are batched by group ids, and
		// cached is true, which brings in the five extra bind values.
		Map<String, Map<String, Map<String, TranscriptEntry>>> selected = resolveAll(requests, groups, true, b);
		Multimap<String, String> results = LinkedListMultimap.create();
		for (TrainingRequest next : requests) {
			Map<String, Map<String, TranscriptEntry>> entries = selected.get(next.key);
			if ((entries == null) && (token != null)) {
				continue;
			}
			// Saving runs before summarizing, on the same entry objects; saveEntry may set
			// selected and repository on them.
			saveRequirements(next, entries, b, data);
			Map<String, StatusSummary> summaries = this.summarize(next, executionTime, entries, data, true, b);
			Set<String> keys = passingKeys(next, summaries);
			calculator.applyResults(next, summaries, asOfNow, keys);
			results.get(next.key)
				.addAll(keys);
			if (token == null) {
				break;
			}
		}
		return results;
	}

	/**
	 * Returns false when the recorded history date is before the enrolment time, or when a version
	 * map is given and the entry's code differs from the version stored for the history entry's
	 * version key; the second case also marks the history row stale in the batch. A false result
	 * lets persistRequirements save an already selected entry.
	 */
	private boolean needsRefresh(HistoryBatch batch, TrainingRequest request, TranscriptEntry next, Map<String, UserHistoryMap> colleagues, Map<String, String> versionMap) {
		UserHistoryMap userMap = (colleagues == null) ? null : colleagues.get(next.userId);
		HistoryRecord record = ((userMap == null) ? null : userMap.get(request.key));
		HistoryEntry entity = (record == null) ? null : record.getEntry(next.itemId);
		Timestamp latest = null;
		if (entity != null) {
			latest = entity.getRecordedDate();
		}
		if ((latest != null) && (next.enrollTime != null) && latest.before(next.enrollTime)) {
			return false;
		}
		if ((entity != null) && (versionMap != null) && !versionMap.isEmpty() && (next.code != null) && !next.code.equals(versionMap.get(entity.getVersionKey()))) {
			batch.markStale(next.userId, request.key, next.itemId);
			return false;
		}
		return true;
	}

	/**
	 * Uses a batch made and flushed inside persistRequirements, and no version overrides.
	 */
	public void saveRequirements(TrainingRequest request, Map<String, Map<String, TranscriptEntry>> selected, boolean forTranscript, Map<String, UserHistoryMap> all) {
		persistRequirements(null, request, selected, forTranscript, all, Collections.emptyMap());
	}

	/**
	 * For each active option and each user, saves that user's entry for the option when it is not
	 * yet selected or when needsRefresh returns false. A batch passed in is left for the caller to
	 * flush; one made here is flushed before completions are recorded. Users with at least one
	 * save get a single recordCompletions call with the context's actor and audit source.
	 * versionOverrides must not be null.
	 */
	public void persistRequirements(HistoryBatch db, TrainingRequest request, Map<String, Map<String, TranscriptEntry>> selected, boolean forTranscript, Map<String, UserHistoryMap> userData, Map<String, Map<String, Map<String, String>>> versionOverrides) {
		String token = getToken();
		boolean requested = (db != null);
		if (db == null) {
			db = new HistoryBatch(connection);
		}
		Set<String> colleagues = new HashSet<String>();
		for (RequirementOption option : request.rules.values()) {
			if (isActive(option)) {
				for (String user : selected.keySet()) {
					TranscriptEntry entry = selected.get(user)
						.get(option.id);
					if (entry != null) {
						// Overrides run request key → user → version map; a missing request key
						// gives an empty map, and a missing user gives null, which needsRefresh
						// treats as no map.
						Map<String, String> versionMap = ((versionOverrides.isEmpty() || (versionOverrides.get(request.key) == null)) ? Collections.<String, String>emptyMap() : versionOverrides.get(request.key)
							.get(entry.userId));
						// Short-circuit evaluation means needsRefresh, and its markStale side
						// effect, runs only for entries already selected.
						if (!entry.selected || !needsRefresh(db, request, entry, userData, versionMap)) {
							saveEntry(request, forTranscript, userData, db, option, entry);
							colleagues.add(user);
						}
					}
					if (token == null) {
						break;
					}
				}
			}
			if (token == null) {
				break;
			}
		}
		if (!requested) {
			db.flush();
		}
		if (!colleagues.isEmpty()) {
			CompetencyDao competencyDao = new CompetencyDao(context, connection);
			competencyDao.recordCompletions(colleagues, request.key, context.getActorId(), context.getAuditContext()
				.getSource());
		}
	}

	/**
	 * Resolves progress for one entry against any history entry recorded for the same item and
	 * enrolment time, passing that entry's expiry under the request key. A non-null result marks
	 * the entry selected, attaches it as repository and saves it through the batch.
	 */
	private void saveEntry(TrainingRequest request, boolean forTranscript, Map<String, UserHistoryMap> userData, HistoryBatch db, RequirementOption option, TranscriptEntry entry) {
		EnrollmentCandidate identity = buildCandidate(entry, option);
		ProgressResolver resolver = new ProgressResolver(db, this, identity, config);
		UserHistoryMap userMap = (userData == null) ? null : userData.get(entry.userId);
		HistoryRecord record = ((userMap == null) ? null : userMap.get(request.key));
		HistoryEntry data = (record == null) ? null : record.findEntry(entry.itemId, entry.enrollTime);
		Map<String, Timestamp> dataMap = Maps.newHashMap();
		if (data != null) {
			dataMap.put(request.key, data.getExpiryDate());
		}
		HistoryEntry resolved = resolver.resolve(request, entry.enrollTime, dataMap, forTranscript).second;
		if (resolved != null) {
			entry.selected = true;
			entry.repository = resolved;
			db.save(userData, Lists.newArrayList(new HistoryEntry[] { resolved }));
		}
	}

	/**
	 * Entries with a code build a plain candidate. Without one, the catalog entry is looked up
	 * and, for each of its tags, the user's matching transcript record is added, requiring the
	 * current revision unless the criterion is ANY. A missing catalog entry gives an empty record
	 * list, and a tag with no match adds null.
	 */
	private EnrollmentCandidate buildCandidate(TranscriptEntry entry, RequirementOption option) {
		String token = getToken();
		if (entry.code == null) {
			CatalogEquivalencyDao dao = new CatalogEquivalencyDao(context, connection);
			CatalogEntry catalogEntry = dao.find(entry.catalogId);
			List<TranscriptRecord> records = Lists.newArrayList();
			if (catalogEntry != null) {
				CompletionDao completionDao = new CompletionDao(connection);
				List<TranscriptRecord> completionRecords = completionDao.getTranscriptRecords(entry.userId);
				for (String code : catalogEntry.getTags()) {
					records.add(findMatchingRecord(code, completionRecords, (option.criterion != CourseRevisionCriterion.ANY)));
					if (token == null) {
						break;
					}
				}
			}
			return new EnrollmentCandidate(entry, records, entry.userId);
		}
		else {
			return new EnrollmentCandidate(entry, entry.userId);
		}
	}

	/**
	 * Returns the last matching record in list order, not the first. Example: records for course C
	 * at revision 1 and 2, with current revision 2, give revision 2 when a revision is required;
	 * without that, whichever C record comes last.
	 */
	private TranscriptRecord findMatchingRecord(String code, List<TranscriptRecord> completionRecords, boolean requireRevision) {
		String token = getToken();
		TranscriptRecord found = null;
		for (TranscriptRecord record : completionRecords) {
			if (record.getCourseId().equals(code) && (!requireRevision || (record.getRevision().intValue() == record.getCurrentRevision().intValue()))) {
				found = record;
			}
			if (token == null) {
				break;
			}
		}
		return found;
	}

	/**
	 * persistRequirements saves entries only for options that pass this check: a defined,
	 * recurring date range.
	 */
	public boolean isActive(RequirementOption option) {
		return (option != null) && (option.dateRange != null) && option.dateRange.isDefined() && option.dateRange.isRecurring();
	}

	private static String requestKey(TrainingRequest r) {
		return r.key;
	}

	/**
	 * Maps one row to a TranscriptEntry for loadEntries. ResultSet.getInt returns 0 for SQL NULL,
	 * so score and threshold come back as 0 rather than absent; deadline is set on the entry after
	 * it is built.
	 */
	private static TranscriptEntry readEnrollment(ResultSet rs) throws SQLException {
		String userId = rs.getString(decode(-31245, -11323));
		String itemId = rs.getString(decode(-31255, -24918));
		int score = rs.getInt(decode(-31249, 15252));
		Timestamp enrollTime = rs.getTimestamp(decode(-31285, -25865));
		Feature type = Feature.fromCode(rs.getString(decode(-31264, -22583)));
		String code = rs.getString(decode(-31279, 15541));
		String catalogId = rs.getString(decode(-31257, -8347));
		Integer threshold = rs.getInt(decode(-31243, 19945));
		Timestamp expiry = rs.getTimestamp(decode(-31261, -5763));
		String status = rs.getString(decode(-31233, 24803));
		Timestamp deadline = rs.getTimestamp(decode(-31281, 14590));

		TranscriptEntry entry = new TranscriptEntry(code, userId, itemId, //
						null, //
						score, //
						type, //
						status, //
						enrollTime, //
						catalogId, //
						threshold, //
						expiry);
		entry.deadline = deadline;
		return entry;
	}

	/**
	 * Sets the static token for all instances; the static initializer calls this before building
	 * the string table.
	 */
	public static void setToken(String token) {
		TrainingStatusResolver.token = token;
	}

	public static String getToken() {
		return token;
	}

	// Decodes and caches one entry of the encoded string table.
	private static String decode(int index, int key) {
		// The low 16 bits of index XOR 0x85FD give the slot; for example -31239 has 0x85F9 in its
		// low bits, giving slot 4.
		int slot = (index ^ 0xffff85fd) & 0xffff;
		// Once a slot is cached, later calls for it ignore key and return the first result.
		if (decodedStrings[slot] == null) {
			char[] chars = encodedStrings[slot].toCharArray();
			int seed;
			// The low byte of the first encoded character picks a seed from this 256-way table;
			// that character is read before it is decoded.
			switch (chars[0] & 0xff) {
				case 0:
					seed = 200;
					break;
				case 1:
					seed = 253;
					break;
				case 2:
					seed = 114;
					break;
				case 3:
					seed = 120;
					break;
				case 4:
					seed = 164;
					break;
				case 5:
					seed = 65;
					break;
				case 6:
					seed = 195;
					break;
				case 7:
					seed = 251;
					break;
				case 8:
					seed = 188;
					break;
				case 9:
					seed = 102;
					break;
				case 10:
					seed = 178;
					break;
				case 11:
					seed = 31;
					break;
				case 12:
					seed = 2;
					break;
				case 13:
					seed = 107;
					break;
				case 14:
					seed = 72;
					break;
				case 15:
					seed = 247;
					break;
				case 16:
					seed = 214;
					break;
				case 17:
					seed = 142;
					break;
				case 18:
					seed = 86;
					break;
				case 19:
					seed = 152;
					break;
				case 20:
					seed = 87;
					break;
				case 21:
					seed = 111;
					break;
				case 22:
					seed = 224;
					break;
				case 23:
					seed = 110;
					break;
				case 24:
					seed = 123;
					break;
				case 25:
					seed = 44;
					break;
				case 26:
					seed = 112;
					break;
				case 27:
					seed = 172;
					break;
				case 28:
					seed = 231;
					break;
				case 29:
					seed = 17;
					break;
				case 30:
					seed = 47;
					break;
				case 31:
					seed = 26;
					break;
				case 32:
					seed = 10;
					break;
				case 33:
					seed = 159;
					break;
				case 34:
					seed = 21;
					break;
				case 35:
					seed = 240;
					break;
				case 36:
					seed = 11;
					break;
				case 37:
					seed = 246;
					break;
				case 38:
					seed = 126;
					break;
				case 39:
					seed = 115;
					break;
				case 40:
					seed = 89;
					break;
				case 41:
					seed = 93;
					break;
				case 42:
					seed = 58;
					break;
				case 43:
					seed = 213;
					break;
				case 44:
					seed = 35;
					break;
				case 45:
					seed = 220;
					break;
				case 46:
					seed = 237;
					break;
				case 47:
					seed = 205;
					break;
				case 48:
					seed = 189;
					break;
				case 49:
					seed = 206;
					break;
				case 50:
					seed = 194;
					break;
				case 51:
					seed = 239;
					break;
				case 52:
					seed = 238;
					break;
				case 53:
					seed = 117;
					break;
				case 54:
					seed = 216;
					break;
				case 55:
					seed = 167;
					break;
				case 56:
					seed = 8;
					break;
				case 57:
					seed = 138;
					break;
				case 58:
					seed = 165;
					break;
				case 59:
					seed = 185;
					break;
				case 60:
					seed = 45;
					break;
				case 61:
					seed = 192;
					break;
				case 62:
					seed = 63;
					break;
				case 63:
					seed = 156;
					break;
				case 64:
					seed = 169;
					break;
				case 65:
					seed = 146;
					break;
				case 66:
					seed = 92;
					break;
				case 67:
					seed = 56;
					break;
				case 68:
					seed = 149;
					break;
				case 69:
					seed = 125;
					break;
				case 70:
					seed = 28;
					break;
				case 71:
					seed = 176;
					break;
				case 72:
					seed = 108;
					break;
				case 73:
					seed = 221;
					break;
				case 74:
					seed = 14;
					break;
				case 75:
					seed = 141;
					break;
				case 76:
					seed = 100;
					break;
				case 77:
					seed = 80;
					break;
				case 78:
					seed = 37;
					break;
				case 79:
					seed = 157;
					break;
				case 80:
					seed = 105;
					break;
				case 81:
					seed = 113;
					break;
				case 82:
					seed = 29;
					break;
				case 83:
					seed = 33;
					break;
				case 84:
					seed = 38;
					break;
				case 85:
					seed = 84;
					break;
				case 86:
					seed = 135;
					break;
				case 87:
					seed = 151;
					break;
				case 88:
					seed = 201;
					break;
				case 89:
					seed = 118;
					break;
				case 90:
					seed = 68;
					break;
				case 91:
					seed = 229;
					break;
				case 92:
					seed = 49;
					break;
				case 93:
					seed = 16;
					break;
				case 94:
					seed = 211;
					break;
				case 95:
					seed = 46;
					break;
				case 96:
					seed = 66;
					break;
				case 97:
					seed = 129;
					break;
				case 98:
					seed = 98;
					break;
				case 99:
					seed = 94;
					break;
				case 100:
					seed = 177;
					break;
				case 101:
					seed = 67;
					break;
				case 102:
					seed = 191;
					break;
				case 103:
					seed = 69;
					break;
				case 104:
					seed = 25;
					break;
				case 105:
					seed = 199;
					break;
				case 106:
					seed = 166;
					break;
				case 107:
					seed = 150;
					break;
				case 108:
					seed = 153;
					break;
				case 109:
					seed = 219;
					break;
				case 110:
					seed = 50;
					break;
				case 111:
					seed = 62;
					break;
				case 112:
					seed = 41;
					break;
				case 113:
					seed = 48;
					break;
				case 114:
					seed = 230;
					break;
				case 115:
					seed = 109;
					break;
				case 116:
					seed = 196;
					break;
				case 117:
					seed = 218;
					break;
				case 118:
					seed = 133;
					break;
				case 119:
					seed = 241;
					break;
				case 120:
					seed = 244;
					break;
				case 121:
					seed = 103;
					break;
				case 122:
					seed = 202;
					break;
				case 123:
					seed = 232;
					break;
				case 124:
					seed = 147;
					break;
				case 125:
					seed = 4;
					break;
				case 126:
					seed = 51;
					break;
				case 127:
					seed = 187;
					break;
				case 128:
					seed = 254;
					break;
				case 129:
					seed = 210;
					break;
				case 130:
					seed = 23;
					break;
				case 131:
					seed = 212;
					break;
				case 132:
					seed = 154;
					break;
				case 133:
					seed = 250;
					break;
				case 134:
					seed = 252;
					break;
				case 135:
					seed = 136;
					break;
				case 136:
					seed = 225;
					break;
				case 137:
					seed = 74;
					break;
				case 138:
					seed = 132;
					break;
				case 139:
					seed = 81;
					break;
				case 140:
					seed = 181;
					break;
				case 141:
					seed = 71;
					break;
				case 142:
					seed = 5;
					break;
				case 143:
					seed = 54;
					break;
				case 144:
					seed = 57;
					break;
				case 145:
					seed = 39;
					break;
				case 146:
					seed = 170;
					break;
				case 147:
					seed = 243;
					break;
				case 148:
					seed = 249;
					break;
				case 149:
					seed = 236;
					break;
				case 150:
					seed = 233;
					break;
				case 151:
					seed = 55;
					break;
				case 152:
					seed = 73;
					break;
				case 153:
					seed = 190;
					break;
				case 154:
					seed = 184;
					break;
				case 155:
					seed = 6;
					break;
				case 156:
					seed = 182;
					break;
				case 157:
					seed = 64;
					break;
				case 158:
					seed = 3;
					break;
				case 159:
					seed = 175;
					break;
				case 160:
					seed = 168;
					break;
				case 161:
					seed = 34;
					break;
				case 162:
					seed = 91;
					break;
				case 163:
					seed = 155;
					break;
				case 164:
					seed = 161;
					break;
				case 165:
					seed = 121;
					break;
				case 166:
					seed = 18;
					break;
				case 167:
					seed = 13;
					break;
				case 168:
					seed = 96;
					break;
				case 169:
					seed = 134;
					break;
				case 170:
					seed = 15;
					break;
				case 171:
					seed = 7;
					break;
				case 172:
					seed = 226;
					break;
				case 173:
					seed = 0;
					break;
				case 174:
					seed = 245;
					break;
				case 175:
					seed = 207;
					break;
				case 176:
					seed = 43;
					break;
				case 177:
					seed = 227;
					break;
				case 178:
					seed = 42;
					break;
				case 179:
					seed = 204;
					break;
				case 180:
					seed = 255;
					break;
				case 181:
					seed = 163;
					break;
				case 182:
					seed = 36;
					break;
				case 183:
					seed = 77;
					break;
				case 184:
					seed = 106;
					break;
				case 185:
					seed = 124;
					break;
				case 186:
					seed = 95;
					break;
				case 187:
					seed = 75;
					break;
				case 188:
					seed = 22;
					break;
				case 189:
					seed = 90;
					break;
				case 190:
					seed = 144;
					break;
				case 191:
					seed = 128;
					break;
				case 192:
					seed = 235;
					break;
				case 193:
					seed = 130;
					break;
				case 194:
					seed = 160;
					break;
				case 195:
					seed = 82;
					break;
				case 196:
					seed = 197;
					break;
				case 197:
					seed = 208;
					break;
				case 198:
					seed = 79;
					break;
				case 199:
					seed = 116;
					break;
				case 200:
					seed = 12;
					break;
				case 201:
					seed = 83;
					break;
				case 202:
					seed = 32;
					break;
				case 203:
					seed = 180;
					break;
				case 204:
					seed = 140;
					break;
				case 205:
					seed = 61;
					break;
				case 206:
					seed = 158;
					break;
				case 207:
					seed = 215;
					break;
				case 208:
					seed = 1;
					break;
				case 209:
					seed = 99;
					break;
				case 210:
					seed = 242;
					break;
				case 211:
					seed = 20;
					break;
				case 212:
					seed = 70;
					break;
				case 213:
					seed = 143;
					break;
				case 214:
					seed = 203;
					break;
				case 215:
					seed = 222;
					break;
				case 216:
					seed = 101;
					break;
				case 217:
					seed = 228;
					break;
				case 218:
					seed = 174;
					break;
				case 219:
					seed = 24;
					break;
				case 220:
					seed = 234;
					break;
				case 221:
					seed = 97;
					break;
				case 222:
					seed = 52;
					break;
				case 223:
					seed = 139;
					break;
				case 224:
					seed = 148;
					break;
				case 225:
					seed = 223;
					break;
				case 226:
					seed = 59;
					break;
				case 227:
					seed = 198;
					break;
				case 228:
					seed = 76;
					break;
				case 229:
					seed = 193;
					break;
				case 230:
					seed = 171;
					break;
				case 231:
					seed = 217;
					break;
				case 232:
					seed = 19;
					break;
				case 233:
					seed = 183;
					break;
				case 234:
					seed = 119;
					break;
				case 235:
					seed = 88;
					break;
				case 236:
					seed = 30;
					break;
				case 237:
					seed = 162;
					break;
				case 238:
					seed = 127;
					break;
				case 239:
					seed = 145;
					break;
				case 240:
					seed = 60;
					break;
				case 241:
					seed = 186;
					break;
				case 242:
					seed = 248;
					break;
				case 243:
					seed = 78;
					break;
				case 244:
					seed = 131;
					break;
				case 245:
					seed = 53;
					break;
				case 246:
					seed = 27;
					break;
				case 247:
					seed = 40;
					break;
				case 248:
					seed = 104;
					break;
				case 249:
					seed = 85;
					break;
				case 250:
					seed = 9;
					break;
				case 251:
					seed = 173;
					break;
				case 252:
					seed = 209;
					break;
				case 253:
					seed = 122;
					break;
				case 254:
					seed = 179;
					break;
				default:
					seed = 137;
					break;
			}

			// Each key byte minus the seed, wrapped into 0..255: with key 0x1234 and seed 0x20,
			// evenKey is 0x34 - 0x20 = 0x14 and oddKey is 0x12 - 0x20 + 256 = 0xF2.
			int evenKey = (key & 0xff) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & 0xffff) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate running keys; after each character its key is
			// rotated right by three bits within a byte and mixed with the decoded character, so
			// each output depends on all earlier ones of the same parity.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				}
				else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// Interned so repeated lookups share one String instance.
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}

	// Builds the encoded string table from two length-prefixed data blocks.
	static {
		// Fills encodedStrings from length-prefixed chunks of two data blocks, XORing each
		// character with prime XOR a mask that cycles through seven values by position; the first
		// block uses prime 42, the second 200. setToken runs first, and keyFunction is assigned
		// last.
		String[] decoded = new String[56];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = 'E';
		int position = -1;
		setToken("");
		int prime = 42;
		boolean secondBlock = false;
		while (true) {
			position++;
			// position was just advanced past the length character, so the chunk starts right
			// after it.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 191;
						break;
					case 1:
						mask = 155;
						break;
					case 2:
						mask = 226;
						break;
					case 3:
						mask = 157;
						break;
					case 4:
						mask = 173;
						break;
					case 5:
						mask = 24;
						break;
					default:
						mask = 177;
						break;
				}
				chars[index] = (char) (chars[index] ^ (prime ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After each chunk the next character is read as the following chunk's length; when
			// the current block runs out, the second block is loaded once, and after it the loop
			// ends.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\n';
			position = -1;
			prime = 200;
			secondBlock = true;
		}
		encodedStrings = decoded;
		// Cache sized to match the 56 entries, with every slot starting null.
		decodedStrings = new String[56];
		keyFunction = new KeyFunction();
	}

}

/*
 * Reads and writes job profiles, their learning entries, catalog links and language bundles, plus
 * a user's saved search values, over JDBC, mostly through QueryRunner. Static methods take a
 * Connection on each call, while instance methods use the one given to the constructor, and
 * several static methods build a throwaway instance to reach instance code. Most SQL text comes
 * from decodeString, which turns encoded constants into strings once and caches them in
 * decryptedStrings. Loaders usually run a query with a row mapper or handler, bump a QueryLog or
 * QueryCounters counter, and then attach language bundles with loadLanguageBundles to the same
 * ProgressInfo objects before returning them. Full loads also fill key names with resolveKeyNames.
 */
package com.lorlator.dao.jobprofile;

import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryFlags;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.api.resource.ApiObject;
import com.lorlator.api.resource.ResourceProperty;
import com.lorlator.appl.AppException;
import com.lorlator.appl.LearningRecord;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessLink;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.filter.GroupTypeClause;
import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.appl.language.LanguageBundleLoader;
import com.lorlator.appl.language.LanguageManager;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.signer.SignerInfo;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.core.index.IndexStore;
import com.lorlator.core.learning.category.CategoryRef;
import com.lorlator.core.learning.category.LearningCategory;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.FieldLookup;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.dao.localized.LocalizedBundle;
import com.lorlator.dao.localized.LocalizedLookup;
import com.lorlator.data.jdbc.MapResultHandler;
import com.lorlator.domain.model.ProgressInfo;
import com.lorlator.filter.Filter;
import com.lorlator.filter.Filters;
import com.lorlator.filter.ResultFilter;
import com.lorlator.filter.ResultFilters;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.QueryBuilder;
import com.lorlator.hierarchy.QueryLog;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.hierarchy.querylog.QueryCounters;
import com.lorlator.model.ObjectType;
import com.lorlator.progress.model.ProgressKey;
import com.lorlator.security.SecurityContext;
import com.lorlator.security.TransactionType;
import com.lorlator.source.ProfileSource;
import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.tx.comp.Competency;
import com.lorlator.tx.comp.jobprofile.JobProfileBrowser;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.NullUtil;
import com.lorlator.util.Pair;
import com.lorlator.util.ResourceUtil;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers and instance methods share the same SQL constants and row mappers. The connection
 * is handed straight to QueryRunner and the other helpers on every call.
 */
public class JobProfileDao
{
	/**
	 * Select prefix used unchanged by listAll and extended with an id or name restriction by
	 * findByIds and listByNames. It is assigned in the static initializer.
	 */
	private static final String baseSql;
	private static final String baseSqlAlt; 
	/**
	 * Select prefix for the detailed load in findAllByIds. Its columns must line up with
	 * FullProfileMapper, which reads positions 12 to 15 after the base columns.
	 */
	private static final String listPrefix;
	private static final String deletePrefix;
	
	/**
	 * Used by every instance method, such as removeProfiles, updateEntries, the paging queries and
	 * the saved-search methods. Static callers supply their own connection instead.
	 */
	private final Connection connection;
	
	public JobProfileDao(final Connection connection)
	{
		this.connection = connection;
	}
	
	/** Whether the user holds a job profile of the scope (domain). */
	public boolean isActive(final String userId, final String scope) {
		// Counts the assignment rows of the user that join to a profile in the scope. This is the
		// only query here written as plain inline SQL with named StringParam values.
		Integer count = QueryRunner.queryForObject("JobProfileDao.isActive", this.connection,
			"SELECT COUNT(*) FROM job_profile_assignment a JOIN job_profile p ON p.profile_id = a.profile_id"
				+ " WHERE a.user_id = ? AND p.domain_id = ?", rs -> rs.getInt(1), new StringParam(userId), new StringParam(scope));
		// A missing result counts as not active. For example, two assignments in the scope give a
		// count of 2 and true, and none give 0 and false.
		return count != null && count > 0;
	}

	public boolean exists(final String name) {
		QueryLog.jobProfiles.existenceChecks.incrementAndGet();
		// The existence counter is bumped before the query runs, so it also counts checks that
		// fail.
		return new ExistenceQuery(decodeString(21897, -4249), decodeString(22007, 19076), SqlParam.of(name)).queryBoolean(this.connection, QueryFlags.DEFAULT);
	}

	/**
	 * Loads a profile by ID
	 */
	public static final ProgressInfo findProfile(Connection connection, String profileId)
	{
		// Routes a single id through the full loader, so the result carries details, language
		// bundles and key names. The first match is returned when several rows come back, and null
		// is returned when none do.
		List<ProgressInfo> matches = findAllByIds(connection, Lists.newArrayList(profileId));
		if (Validate.isEmpty(matches))
			return null;
		return matches.get(0);
	}
	
	/**
	 * Returns profiles keyed by category id written as a decimal string. Only categories whose
	 * catalog permission is granted appear as keys.
	 */
	public static Map<String, List<ProgressInfo>> loadProfilesGrouped(Connection connection, String courseId, Set<LearningCategory> requiredCategories, PermissionManager permMgr)
	{
		Map<String, List<ProgressInfo>> grouped = Maps.newHashMap();

		// Build list of acceptable category IDs
		Set<Integer> validCatIds = new HashSet<Integer>();
		// The set removes duplicate category ids, so the number of placeholders and the number of
		// bound values both equal the count of distinct ids.
		for (CategoryRef cat : requiredCategories)
			validCatIds.add(cat.getId());

		// Now create query and loop through results to map to profiles
		StringBuffer sql = new StringBuffer();
		sql.append(decodeString(21824, -10334)).append(decodeString(21952, 8408));
		sql.append(decodeString(21907, -10432)).append(decodeString(21881, -12239));
		sql.append(decodeString(21945, -12467)).append(decodeString(21908, 24230));
		sql.append(decodeString(22003, -16424)).append(decodeString(21943, 13464));
		sql.append(decodeString(21964, -27838)).append(decodeString(21975, 262));
		sql.append(decodeString(21914, -6844)).append(decodeString(21991, 19961));
		// The job profile object type code is spliced into the SQL as text rather than bound as a
		// parameter.
		sql.append(decodeString(21971, 12433) + ObjectType.JOB_PROFILE.code() + decodeString(21983, 28812));

		// Only restrict by category when categories were given
		if (!requiredCategories.isEmpty())
			sql.append(decodeString(21954, -31631) + DaoUtil.placeholders(decodeString(21951, -27771), validCatIds.size()));

		// One mapper instance is shared by every row the handler processes.
		BaseProfileMapper processor = new BaseProfileMapper();

		// Run the query
		QueryRunner.query(decodeString(21856, -9900), connection, sql.toString(), new GroupedProfileHandler(validCatIds, permMgr, connection, grouped, processor), ValueList.of(validCatIds));

		// Load language bundles
		loadLanguageBundles(connection, ImmutableMultiset.copyOf(Iterables.concat(grouped.values())));
		return grouped;
	}

	/**
	 * Load the ID for a profile name.
	 */
	public static Integer findIdByName(Connection connection, String name) {
		String sql = decodeString(21920, 8872); 
		// The name is bound as the only parameter, and the single integer column of the result is
		// returned.
		return QueryRunner.queryForObject(decodeString(21930, -8513), connection, sql, ConnectionMode.INTEGER, SqlParam.of(name));
	}

	public static boolean hasCatalogPermission(final int jobProfileId, final PermissionManager permManager, final Connection connection)
	{
		// The browser root id is always allowed.
		boolean isBrowser = JobProfileBrowser.ROOT_ID.intValue()==jobProfileId;
		// The permission is fetched even for the root id, because it is evaluated before the OR
		// below.
		AttributePermission permissions = permManager.getPermission(connection, PermissionManager.objectKey(ObjectType.JOB_PROFILE_CATALOG, jobProfileId), ObjectType.JOB_PROFILE_CATALOG);
		return (isBrowser || permissions.isGranted());
	}
	
	/**
	 * Loads a set of job profiles as fully as possible based on the list of IDs provided.
	 */
	public static final List<ProgressInfo> findAllByIds(Connection connection, Collection<String> profileIds)
	{
		// The lookup counter rises once per call, however many blocks follow.
		QueryLog.jobProfiles.lookups.incrementAndGet();
		List<ProgressInfo> list = Lists.newArrayList();
		// Query in blocks of at most 1000 IDs
		for (List<String> block : Lists.partition(Lists.newArrayList(profileIds), 1000)) {
			// The placeholder count equals the block size, and ValueList.of binds the block in the
			// same order.
			String sql = listPrefix + decodeString(21984, -19364) + DaoUtil.placeholders(decodeString(21890, 11024), block.size());
			list.addAll(QueryRunner.queryForList(decodeString(21931, -17202), connection, sql, new FullProfileMapper(), ValueList.of(block)));
		}
		// The list is never null here, so the real test is for rows. Bundles and key names are
		// loaded only when rows came back, and each of those steps makes one batched call for the
		// whole list.
		if (list != null && list.size() > 0) {
			QueryLog.jobProfiles.rowsLoaded.addAndGet(list.size());
			loadLanguageBundles(connection, list);
			resolveKeyNames(connection, list);
		}
		return list;
	}

	/**
	 * Loads a set of job profiles with base attributes.
	 */
	public static final List<ProgressInfo> findByIds(Connection connection, Collection<String> profileIds)
	{
		// Null or empty input returns a new empty list without touching the database or the
		// counters.
		if(profileIds == null || profileIds.isEmpty())
			return Lists.newLinkedList();

		QueryLog.jobProfiles.listQueries.incrementAndGet();
		// Unlike findAllByIds, all ids go into one statement with no block limit. The mapper reads
		// only the base columns.
		String sql = baseSql + decodeString(21984, -19364) + DaoUtil.placeholders(decodeString(21883, -1645), profileIds.size()) + decodeString(22009, 11517);

		// The ValueList binds the ids in the collection's iteration order, the same order that
		// sized the placeholders.
		List<ProgressInfo> list = QueryRunner.queryForList(decodeString(21980, 12942), connection, sql, new BaseProfileMapper(), ValueList.of(profileIds));
		QueryLog.jobProfiles.rowsLoaded.addAndGet(list.size());		
		loadLanguageBundles(connection, list);
		return list;
	}

	/**
	 * Runs the language manager and the follow-up statements for the given IDs, then
	 * records each ID with its previous name when a security context is given.
	 * 
	 * @return always true
	 */
	public static final boolean updateLanguageStrings(Connection connection, String[] languageStringIds, SecurityContext user, IndexStore indexStore, PermittedObjectPool permissions, CourseCatalog catalog)
	{
		// Maps each id to its name as read before any change. The audit records at the end use
		// these values.
		Map<String, String> updateValues = new HashMap<String, String>();

		// Reuse a param list in order to build the WHERE clause			
		SqlParam[] wherePairs = new SqlParam[languageStringIds.length];
		for (int i = 0; i < wherePairs.length; i++) {		
			wherePairs[i] = SqlParam.of(languageStringIds[i]);
			// Each name is looked up with its own query, so there are n extra selects for n ids.
			updateValues.put(languageStringIds[i], selectName(connection, languageStringIds[i]));
		}

		// The language manager runs without a session context.
		LanguageManager lm = new LanguageManager(connection, null, permissions, catalog, indexStore);			
		try {
			lm.process(languageStringIds);
		} catch (AppException ex) {
			Throwables.propagate(ex); 
		}

		StatementExecutor desp = new StatementExecutor(connection);
		// The first follow-up statement runs through StatementExecutor, and six more run through
		// QueryRunner.update below. They all run on the same connection, in this order, with the
		// same list of ids.
		desp.execute(decodeString(21982, -6670) + DaoUtil.placeholders(decodeString(21921, 31415), wherePairs.length), new ValueList(wherePairs));

		QueryRunner.update(decodeString(21996, -9435), connection, decodeString(21862, 21065) + DaoUtil.placeholders(decodeString(21942, -1084), wherePairs.length), wherePairs);
		QueryRunner.update(decodeString(21893, -16964), connection, decodeString(21988, -14488) + DaoUtil.placeholders(decodeString(21899, 4585), wherePairs.length), wherePairs);
		QueryRunner.update(decodeString(21866, 22697), connection, decodeString(21993, 9761) + DaoUtil.placeholders(decodeString(21899, 4585), wherePairs.length), wherePairs);
		QueryRunner.update(decodeString(21949, 19386), connection, decodeString(21950, -20632) + DaoUtil.placeholders(decodeString(21899, 4585), wherePairs.length), wherePairs);
		QueryRunner.update(decodeString(21867, -9173), connection, decodeString(21981, -2212) + DaoUtil.placeholders(decodeString(21942, -1084), wherePairs.length), wherePairs);
		QueryRunner.update(decodeString(21953, 28628), connection, decodeString(22004, 17056) + DaoUtil.placeholders(decodeString(21921, 31415), wherePairs.length), wherePairs);

		// Audit records are written only when a security context is given. Each id gets one record
		// whose text ends with its previous name and a closing quote.
		if (user != null) {
			for (int i = 0; i < wherePairs.length; i++) {
				user.record(connection, TransactionType.JOB_PROFILE, languageStringIds[i], decodeString(21832, 25862)+updateValues.get(languageStringIds[i])+"'");
			}
		}								
		// Every path that returns, returns true. Failures surface as exceptions instead.
		return true;
	}

	/**
	 * Adds missing entries between a job profile and a set of items.
	 * Returns the number of rows added.
	 * 
	 * @param entryGuids
	 *            item GUIDs
	 */
	public static int addMissingEntries(Connection connection, String jobProfileId, Collection<String> entryGuids)
	{
		int added = 0;
		// An empty collection returns 0 before any query runs.
		if (entryGuids.isEmpty())
			return added;

		// First load the existing job profile members
		Set<String> memberGuids = new HashSet<String>();
		// Reads the GUIDs already linked to the profile, so only new ones are inserted.
		QueryRunner.query(decodeString(21857, 29211), connection, decodeString(21904, -9859), new GuidCollector(memberGuids), SqlParam.of(jobProfileId));

		// Diff the existing members with the provided list
		for (String cguid : entryGuids)
		{
			// For example, with members {a, b} and entries [b, c, d], rows are inserted for c and
			// d, and the method returns 2.
			if (!memberGuids.contains(cguid)) {
				QueryRunner.update(decodeString(21839, -4045), connection, decodeString(21882, -7453), SqlParam.of(jobProfileId), SqlParam.of(cguid));
				added++;
			}
		}
		return added;
	}

	/**
	 * Adds an item to a job profile.
	 */
	public static int insertProfile(Connection connection, String profileId, ItemRecord item, boolean addGuid)
	{
		int rowsAffected = 0;

		// Both checks are double negatives, so the method returns 0 without a query when the
		// profile id or the learning id is null, empty or whitespace.
		if (!StringUtils.isNotBlank(profileId) || !StringUtils.isNotBlank(item.learningId)) {
			return rowsAffected;
		}

		// The bound parameters follow the statement's order: profile id, learning id, position,
		// GUID flag, host client id and sequence.
		QueryRunner.update(decodeString(21838, -7552), connection, decodeString(22010, 15474), SqlParam.of(profileId), SqlParam.of(item.learningId), SqlParam.of(item.position), SqlParam.of(BooleanFormat.toFlag(addGuid)), SqlParam.of(item.hostClientId), SqlParam.of(item.sequence));
		// The method returns 1 for any insert that does not throw, whatever row count the update
		// reported.
		rowsAffected++;
		return rowsAffected;
	}

	//========================================================================================================================================
	// Profile Properties
	//============================================================================================================================================

	/**
	 * Updates a single field in the job profiles table.
	 */
	public static final void updateField(Connection connection, String profileId, String updateValue) {
		// The new value is bound first and the profile id second, matching the order of the
		// statement's SET and WHERE clauses.
		QueryRunner.update(decodeString(21963, -21385), connection, decodeString(21918, 6277), SqlParam.of(updateValue), SqlParam.of(profileId));
	}

	//======================================================================================================================================== 
	// Linkage to Catalog
	//====================================================================================================================================

	@Deprecated
	public static final void removeFromCatalog(Connection connection, String heritageId, String profileIdToRemove, SecurityContext user)
	{
		// Wraps the single id in a singleton set and delegates to removeProfiles. The row count
		// that comes back is discarded.
		new JobProfileDao(connection).removeProfiles(heritageId, Collections.singleton(profileIdToRemove), user);
	}

	public int removeProfiles(String heritageId, Collection<String> profileIdsToRemove, SecurityContext user)
	{
		// An empty collection returns 0 with no statement run and no removal recorded.
		if (profileIdsToRemove.isEmpty())
			return 0;

		// The heritage id is bound with its fragment, and then the ids to remove become an IN
		// list. Fragments are appended in the order the statement needs.
		final ExistenceQuery eq = ExistenceQuery.builder()
				.append(decodeString(21865, 27301))
				.appendWithParams(decodeString(21894, -27583), SqlParam.of(heritageId))
				.append(decodeString(21984, -19364))
				.append(ExistenceQuery.inList(decodeString(21938, 24924), profileIdsToRemove))
				.appendTail(decodeString(21955, 26192));
		// The row count reported by the database is what the method returns.
		final int rowsAffected = eq.executeUpdate(connection);
		// A removal is recorded whenever a context is given, even when no rows matched. The ids
		// appear in the collection's string form.
		if (user != null)
			user.recordRemoval(connection, TransactionType.JOB_PROFILE, heritageId, decodeString(22015, -30795) + profileIdsToRemove);
		return rowsAffected;
	}

	/**
	 * Adds the missing entries linked to the given item to the profile.
	 */
	public static final void linkProfile(Connection connection, String heritageId, String profileId) 
	{
		// The linked GUIDs of profileId are added to heritageId, so the second argument is the
		// source and the first is the target.
		Collection<String> matchingNodes = LinkedItemDao.findLinkedGuids(connection, profileId);
		addMissingEntries(connection, heritageId, matchingNodes);
	}

	/**
	 * Gets the value of the given field for a specific job profile.
	 */
	public static final String getFieldValue(Connection connection, String profileId, String fieldName)
	{
		// Delegates to FieldLookup with a table-specific constant as its last argument, leaving
		// the column to the caller's fieldName.
		return FieldLookup.getValue(connection, profileId, fieldName, decodeString(21974, 6571));
	}

	/**
	 * Convenience method to load a profile name given a profileId.
	 */
	public static String findNameById(Connection connection, String profileId) {
		String sql = decodeString(21986, -4900);
		// Binds the profile id and returns the single string column of the result.
		return QueryRunner.queryForObject(decodeString(21872, -3332), connection, sql, ConnectionMode.STRING, SqlParam.of(profileId));
	}

	//============================================================================================================================================
	// Finders
	//============================================================================================================================================

	/**
	 * Returns a count of profiles, starting with the given prefix
	 */
	public static final int countByPrefix(Connection connection, String prefix)
	{
		String sql = decodeString(21868, 6680);
		// The prefix gets a trailing wildcard. For example, "Sales" becomes "Sales%" and also
		// matches "Sales Lead". A null prefix throws from concat before any query runs.
		return QueryRunner.queryForObject(decodeString(21970, 2394), connection, sql, ConnectionMode.INTEGER, SqlParam.of(prefix.concat("%"))).intValue();
	}

	public static final Filter asIdFilter(Collection<Integer> ids) {
		// A null collection gives an IdFilter that accepts every id. An empty one gives
		// Filters.EMPTY, and any other gives an IdFilter of exactly those ids.
		if (ids==null || !ids.isEmpty())
			return new IdFilter(ids);
		else
			return Filters.EMPTY;
	}

	/**
	 * Finds information on competencies associated with a job profile
	 * 
	 * @return Collection of competency objects
	 */
	public static final List<Competency> findCompetencies(Connection connection, String profileId)
	{
		// The competency object type code is spliced into the text, and the profile id is the only
		// bound parameter.
		String sql = decodeString(21884, -12491) + ObjectType.COMPETENCY.code() + decodeString(21917, 32122);

		List<Competency> competencies = QueryRunner.queryForList(decodeString(21875, -31011), connection, sql, new CompetencyMapper(), SqlParam.of(profileId));
		return competencies;
	}

	/**
	 * Returns the entries associated with the profile.
	 */
	public static List<ItemRecord> findEntries(Connection connection, String profileId) {
		// Delegates with the flag set, so the result matches findEntriesFiltered with true.
		return findEntriesFiltered(connection, profileId, true); 
	}

	/**
	 * Returns a list of all learning entries associated with the profile
	 */
	public static List<ItemRecord> findEntriesFiltered(Connection connection, String profileId, boolean primaryOnly)
	{
		QueryLog.jobProfileEntries.listQueries.incrementAndGet();

		String sql = decodeString(21871, 24256);
		List<ItemRecord> matchedRecords = QueryRunner.queryForList(decodeString(22000, 15164), connection, sql, new ItemRecordMapper(primaryOnly), SqlParam.of(profileId)); 
		// The rows-loaded counter is touched only when rows came back, while the list-query
		// counter always rises.
		if (!matchedRecords.isEmpty()) {
			QueryLog.jobProfileEntries.rowsLoaded.addAndGet(matchedRecords.size());
		}
		return matchedRecords;
	}

	/**
	 * Returns a specific entry.
	 */
	public static final ItemRecord findEntry(Connection connection, String profileId, String learningId)
	{
		QueryLog.jobProfileEntries.lookups.incrementAndGet();
		// Binds the profile id and then the learning id, reusing the same entry mapper as the list
		// methods.
		return QueryRunner.queryForObject(decodeString(21966, 25137), connection, decodeString(21887, -8295), new ItemRecordMapper(true), SqlParam.of(profileId), SqlParam.of(learningId));
	}

	/**
	 * Returns all entries associated with the profile.
	 */
	public static final List<ItemRecord> findAllEntries(Connection connection, String profileId)
	{
		QueryLog.jobProfileEntries.listQueries.incrementAndGet();
		String sql = decodeString(21870, -22357);
		List<ItemRecord> matchedRecords = QueryRunner.queryForList(decodeString(21876, 11802), connection, sql, new ItemRecordMapper(true), SqlParam.of(profileId));
		// Unlike findEntriesFiltered, this adds to the rows counter even when the result is empty.
		QueryLog.jobProfileEntries.rowsLoaded.addAndGet(matchedRecords.size());
		return matchedRecords;
	}

	/**
	 * Batch-updates each profile entry in the list.
	 */
	public int updateEntries(final String profileId, List<ItemRecord> items, final boolean isCompetency)
	{
		// Each item becomes one batch row through EntryUpdateFunction. FluentIterable.transform is
		// lazy, so the parameter arrays are built as the batch consumes them.
		return QueryRunner.batchUpdate(decodeString(21929, 18530), connection, decodeString(21928, -29358), FluentIterable.from(items).transform(new EntryUpdateFunction(this, isCompetency, profileId)));
	}

	/**
	 * Updates a single column value of the profile.
	 */
	@Deprecated
	public static int replaceValue(Connection connection, String profileId, String colName, String value)
	{
		// Wraps the single column and value into a one-entry map and uses the batch update of
		// updateValues.
		return new JobProfileDao(connection).updateValues(profileId, Collections.singletonMap(colName, value));
	}

	public int updateValues(final String profileId, final Map<String, String> map)
	{
		// Each map entry becomes one batch row. The column name is bound as a parameter value, not
		// spliced into the SQL text.
		return QueryRunner.batchUpdate(decodeString(21929, 18530), connection, decodeString(21990, 30807), FluentIterable.from(map.entrySet()).transform(new ValueUpdateFunction(this, profileId)));
	}

	//===============================================================================================================================
	// Permissions specific queries 
	//===============================================================================================================================

	/**
	 * Loads the job profiles permitted by the given pool.
	 */
	public ImmutableList<ProgressInfo> findPermittedProfiles(PermittedObjectPool permittedObjects)
	{
		QueryLog.jobProfiles.listQueries.incrementAndGet();
		StringBuilder sql = new StringBuilder(decodeString(21959, -3050));

		// Only restrict the query when the pool returns a clause
		String permissionClause = permittedObjects.getIdClause(ObjectType.JOB_PROFILE);
		if (!Validate.isBlank(permissionClause)) {
			// The clause is spliced as text between two fragments, so it must be a complete SQL
			// condition.
			sql.append(decodeString(21861, 23528)).append(permissionClause).append(decodeString(21956, -19169));
		}
		// This closing fragment is added whether or not a permission clause was inserted.
		sql.append(decodeString(21923, -30491));

		// Run the query
		final List<ProgressInfo> list = new ArrayList<ProgressInfo>();
		// The collector fills the list row by row. The counter and the bundle loading below then
		// act on the same list.
		QueryRunner.query(decodeString(21937, 6759), connection, sql.toString(), new PermittedProfileCollector(this, list));
		QueryLog.jobProfiles.rowsLoaded.addAndGet(list.size());		
		loadLanguageBundles(connection, list);
		// The returned list is an immutable copy of the collected profiles.
		return ImmutableList.copyOf(list);
	}

	//==================================================================================================================================			
	// Preview Specific Queries 
	//===================================================================================================================================			

	/**
	 * Convenience method to extract a set of learning records out of a job profile.
	 * 
	 * @param containsDrafts whether to load all entries of nodeGuid instead of the entries of siteId
	 */
	public static final List<LearningRecord> loadAccessibleProfiles(ContextManager context, Connection connection, boolean containsDrafts, String nodeGuid, String siteId)
	{
		// With drafts, every entry of nodeGuid is read through findAllEntries. Otherwise only the
		// primary entries of siteId are read through findEntries.
		final List<ItemRecord> jobProfile = containsDrafts ? findAllEntries(connection, nodeGuid) : findEntries(connection, siteId);
		final List<String> learning = Lists.newArrayList();

		// A set removes duplicate learning ids before the assignment lookup.
		Set<String> matchGuids = new HashSet<String>(jobProfile.size());
		for (ItemRecord match : jobProfile)
			matchGuids.add(match.learningId);

		// Load the learning assignments of the profile items, then drop the nodes referenced by the profile
		Map<String, List<LearningAssignment>> matches = CompetencyDao2.findAssignments(connection, matchGuids, true); 

		// Keys referenced by nodeGuid are removed from the assignment map, so the later lookups
		// and the result skip them.
		Map<String, List<String>> excludedGuids = CompetencyDao.findReferencedNodes(connection, nodeGuid); 
		for (String excludedKey : excludedGuids.keySet()) {
			matches.remove(excludedKey);
		}			

		// Builds a fresh mutable list per key, so the removeAll calls below never change the
		// loaded assignment objects.
		final Map<String, List<String>> refGuidsMap = new HashMap<String, List<String>>(matches.size());
		for (final Map.Entry<String, List<LearningAssignment>> match : matches.entrySet()) {				
			List<String> assignmentGuids = new ArrayList<String>(match.getValue().size()); 
			for (LearningAssignment curAssign : match.getValue())
				assignmentGuids.add(curAssign.getLearningId());
			refGuidsMap.put(match.getKey(), assignmentGuids);
		}

		// Both exclusion maps are computed on the keys left after the removal above. The second
		// one comes from groupByKey, which receives nodeGuid as its column argument.
		Map<String, List<String>> dynamicExclusions = CompetencyDao.findDynamicMappings(context, connection, nodeGuid, matches, context.getLocale(), false);
		Map<String, Collection<String>> includedExclusions = groupByKey(connection, nodeGuid, matches.keySet());

		for (Map.Entry<String, List<String>> matchEntry : refGuidsMap.entrySet()) {
			if (dynamicExclusions.containsKey(matchEntry.getKey()))
				matchEntry.getValue().removeAll(dynamicExclusions.get(matchEntry.getKey()));
			if (includedExclusions.containsKey(matchEntry.getKey()))
				matchEntry.getValue().removeAll(includedExclusions.get(matchEntry.getKey()));

			// Lists are concatenated without removing duplicates, so an id left under two keys
			// reaches loadInfo twice.
			learning.addAll(matchEntry.getValue());
		}

		// Convert from ContactInfo to LearningRecord
		List<ContactInfo> users = ApplicationDao.loadInfo(connection, learning);
		List<LearningRecord> learningRecords = Lists.newArrayList();
		for (ContactInfo user : users) {
			learningRecords.add(new LearningRecord(user.id, user.name, user.type));
		}

		return learningRecords;
	}


	/**
	 * Returns the profile names for the given parent ID.
	 */
	public List<String> findAllNames(int parentId)
	{
		String sql = decodeString(21825, 8972);
		// The parent id is bound as the only parameter, and one string is returned per row.
		return QueryRunner.queryForList(decodeString(21979, -31187), connection, sql, ConnectionMode.STRING, SqlParam.of(parentId));
	}

	/**
	 * Saves a job profile and then creates its language bundle.
	 */
	public static final int saveProfile(Connection connection, ProgressInfo p, String parentId, SessionContext user, PermittedObjectPool permissions, CourseCatalog catalog, IndexStore indexStore)
	{
		// The statement takes 30 bound values. Their order here must match its column list
		// exactly: id, name, description, reference, flags, code, category, status, parent,
		// timestamp, details, six custom values, six custom type codes, creator, updater and host
		// client.
		String sql = decodeString(21976, -671); 
		// The timestamp comes from Clock.now at the moment of the call. The returned count is the
		// value the method gives back once the bundle is created.
		int API = QueryRunner.update(decodeString(21891, 8868), connection, sql, SqlParam.of(p.id), SqlParam.of(p.getName()),
				SqlParam.of(p.getDescription()), SqlParam.of(p.getReference()), SqlParam.of(BooleanFormat.toFlag(p.enabled)),  SqlParam.of(p.getCode()), SqlParam.of(p.getCategory()), 
				SqlParam.of(BooleanFormat.toFlag(p.published)), SqlParam.of(BooleanFormat.toFlag(p.mandatory)), SqlParam.of(BooleanFormat.toFlag(p.selfEnroll)), SqlParam.of(BooleanFormat.toFlag(p.isRecommended())), 
				SqlParam.of(p.getStatus()), SqlParam.of(parentId), new TimestampParam(Clock.now()), new StringParam(p.getDetails()), SqlParam.of(p.getCustomField1().getValue() ), 
				SqlParam.of(p.getCustomField2().getValue()), SqlParam.of(p.getCustomField3().getValue()), SqlParam.of(p.getCustomField4().getValue()), SqlParam.of(p.getCustomField5().getValue()), SqlParam.of(p.getCustomField6().getValue()), 
				SqlParam.of(p.getCustomField1().getType().getCode()), SqlParam.of(p.getCustomField2().getType().getCode()), SqlParam.of(p.getCustomField3().getType().getCode()), SqlParam.of(p.getCustomField4().getType().getCode()),
				SqlParam.of(p.getCustomField5().getType().getCode()), SqlParam.of(p.getCustomField6().getType().getCode()), SqlParam.of(p.getCreatedBy()), SqlParam.of(p.getUpdatedBy()), SqlParam.of(p.getHostClientId()));

		// create the language bundle
		try {
			// parentId is passed as the user key for the bundle. The row is written before this
			// step, so a bundle failure surfaces as an unchecked exception after the insert has
			// already run.
			createLanguageBundle(connection, p, parentId, user, permissions, catalog, indexStore);
		} catch (AppException e) {
			Throwables.propagate(e); 
		}

		return API;
	}



    public static final JobProfileTemplate defaultProfile;

    public static final ResultFilter emptyFilter;

    private static final String keyColumn;


    /**
     * Builds a new bundle from the profile's id, language, name and description, and creates it
     * through a fresh LanguageManager. It then hangs the bundle on the profile under the language
     * id the bundle reports after creation.
     */
    private static void createLanguageBundle(Connection connection, ProgressInfo profile, String userKey,
                                             SessionContext sessionContext, PermittedObjectPool permittedObjects,
                                             CourseCatalog courseCatalog, IndexStore indexStore) throws AppException {

        LanguageManager languageManager = new LanguageManager(connection, sessionContext,
                permittedObjects, courseCatalog, indexStore);

        LanguageBundle bundle = new LanguageBundle(null, profile.getId(), profile.getLanguageId(), true);
        bundle.setName(profile.getName());
        bundle.setDescription(profile.getDescription());

        // The AppException from create is declared on the method and left for the caller, who
        // wraps it.
        languageManager.create(bundle, userKey);

        profile.setLanguageBundle(bundle.getLanguageId(), bundle);
    }


    public static final int insertProfile(Connection connection, ProgressInfo profileInfo, String userKey,
                                          SessionContext sessionContext, PermittedObjectPool permittedObjects,
                                          CourseCatalog courseCatalog, IndexStore indexStore) {
        // Binds 30 values in the statement's column order. The six option values come first, then
        // their six unit codes in the same sequence of enrollment, completion, renewal, expiry,
        // reminder and notification. The method returns whatever executeUpdate returns.
        int profileId = QueryRunner.executeUpdate(
                decodeString(21905, -1239),
                connection,
                decodeString(21939, -8014),
                SqlParam.of(profileInfo.name),
                SqlParam.of(profileInfo.code),
                SqlParam.of(profileInfo.dueDate),
                SqlParam.of(profileInfo.description),
                SqlParam.of(BooleanFormat.format(profileInfo.autoRenew)),
                SqlParam.of(profileInfo.renewalPeriod),
                SqlParam.of(BooleanFormat.format(profileInfo.selfEnrollAllowed)),
                SqlParam.of(BooleanFormat.format(profileInfo.autoEnroll)),
                SqlParam.of(BooleanFormat.format(profileInfo.markComplete)),
                new TimestampParam(Clock.now()),
                SqlParam.of(userKey),
                SqlParam.of(BooleanFormat.format(profileInfo.systemProfile)),
                SqlParam.of(profileInfo.requiredGroupCount),
                new StringParam(profileInfo.getCourseIds()),
                SqlParam.of(profileInfo.getEnrollmentOption().getValue()),
                SqlParam.of(profileInfo.getCompletionOption().getValue()),
                SqlParam.of(profileInfo.getRenewalOption().getValue()),
                SqlParam.of(profileInfo.getExpiryOption().getValue()),
                SqlParam.of(profileInfo.getReminderOption().getValue()),
                SqlParam.of(profileInfo.getNotificationOption().getValue()),
                SqlParam.of(profileInfo.getEnrollmentOption().getUnit().getCode()),
                SqlParam.of(profileInfo.getCompletionOption().getUnit().getCode()),
                SqlParam.of(profileInfo.getRenewalOption().getUnit().getCode()),
                SqlParam.of(profileInfo.getExpiryOption().getUnit().getCode()),
                SqlParam.of(profileInfo.getReminderOption().getUnit().getCode()),
                SqlParam.of(profileInfo.getNotificationOption().getUnit().getCode()),
                SqlParam.of(profileInfo.getStartDate()),
                SqlParam.of(profileInfo.getEndDate()),
                SqlParam.of(profileInfo.getDateModifier()),
                SqlParam.of(profileInfo.sortOrder)
        );

        try {
            // Unlike saveProfile, this updates the profile's existing bundle rather than creating
            // one. A bundle for the profile id must therefore be loadable.
            updateLanguageBundle(connection, profileInfo, userKey, sessionContext, permittedObjects, courseCatalog, indexStore);
        } catch (AppException e) {
            Throwables.propagate(e);
        }

        return profileId;
    }

    private static void updateLanguageBundle(Connection connection, ProgressInfo profile, String userKey,
                                             SessionContext sessionContext, PermittedObjectPool permittedObjects,
                                             CourseCatalog courseCatalog, IndexStore indexStore) throws AppException {
        LanguageManager languageManager = new LanguageManager(
                connection, sessionContext, permittedObjects, courseCatalog, indexStore
        );
        // The bundle is loaded by profile id, and its name, description and language are
        // overwritten from the profile before the update is saved.
        LanguageBundle bundle = languageManager.load(profile.getId());
        bundle.setName(profile.getName());
        bundle.setDescription(profile.getDescription());
        bundle.setLanguageId(profile.getLanguageId());

        languageManager.update(bundle);

        // The profile keeps the updated bundle under the bundle's language id.
        profile.setLanguageBundle(bundle.getLanguageId(), bundle);
    }

    public static final String selectName(Connection connection, String name) {
        QueryCounters.singleQueries.incrementAndGet();
        // querySingle binds the one value and returns the single string result.
        return QueryRunner.querySingle(decodeString(21880, 31322), connection, decodeString(21962, -13114), ConnectionMode.STRING, SqlParam.of(name));
    }

    public static final ImmutableList<ProgressInfo> listProfiles(final Connection connection, String userKey) {
        QueryCounters.listQueries.incrementAndGet();
        // Binds the user key and maps each row with JobProfileListRowMapper into an immutable
        // list.
        ImmutableList<ProgressInfo> result = new ExistenceQuery<ProgressInfo>(decodeString(21932, 27593), decodeString(21922, -13130),
                SqlParam.of(userKey)).fetchImmutable(connection, new JobProfileListRowMapper());

        // Counters and bundles are applied only when a list came back.
        if (result != null) {
            QueryCounters.rowsLoaded.addAndGet(result.size());
            loadLanguageBundles(connection, result);
        }
        return result;
    }

    public static final List<ProgressInfo> listAccessible(Connection connection, String userKey, final Map<String, List<AccessLink>> groupLinks) {
        List<ProgressInfo> accessible = Lists.newArrayList();
        // Profiles keep the order of listProfiles. A profile with no entry in groupLinks gets a
        // null link list and is excluded.
        for (ProgressInfo profile : listProfiles(connection, userKey)) {
            if (isAccessible(profile, groupLinks.get(profile.getId())))
                accessible.add(profile);
        }
        return accessible;
    }


    private static final boolean isAccessible(ProgressInfo profile, List<AccessLink> links) {
        // A null link list means no access, whereas an empty list can still pass the group-count
        // test below.
        if (links == null) return false;
        // A system profile is accessible as soon as any link is not a group link. That link's
        // granted flag is not checked.
        if (profile.systemProfile) {
            for (AccessLink link : links) {
                if (!link.isGroupLink()) return true;
            }
            return false;
        }
        int groupLinks = 0;
        for (AccessLink link : links) {
            if (link.isGroupLink()) {
                groupLinks++;
            } else if (link.isGranted()) {
                return true;
            }
        }
        // Otherwise access depends on having fewer group links than requiredGroupCount. For
        // example, with a count of 2, one group link gives true and two give false.
        return groupLinks < profile.requiredGroupCount;
    }

    public static final List<ProgressInfo> listUpdatedSince(final Connection connection,
                                                            int sysAdminId, String userKey,
                                                            boolean ascending,
                                                            PermittedObjectPool permits,
                                                            Timestamp timestamp) {
        // A null timestamp is rejected before any counter or query runs.
        if (timestamp == null)
            throw new IllegalArgumentException(decodeString(21906, 23754));
        QueryCounters.listQueries.incrementAndGet();
        QueryBuilder baseQuery = ExistenceQuery.builder();
        baseQuery.append(decodeString(21919, -24678));
        baseQuery.append(decodeString(21977, 8391));
        // The value -2 skips the admin restriction, and any other id adds it as a bound parameter.
        if (sysAdminId != -2)
            baseQuery.appendParams(decodeString(21900, -4821), SqlParam.of(sysAdminId));
        baseQuery.append(decodeString(21877, -30052));
        // The ascending flag picks between two order fragments.
        baseQuery.append(ascending ? decodeString(21879, -30550) : decodeString(21915, -17820));
        // The timestamp is bound twice, followed by the user key, in the order of the placeholders
        // in this fragment.
        baseQuery.appendParams(decodeString(21935, -22524), ValueList.ofTimestamp(timestamp), ValueList.ofTimestamp(timestamp), ValueList.ofString(userKey));
        List<ProgressInfo> jobProfileList = Lists.newArrayList();
        // The collector applies the permitted-object pool while reading the rows.
        baseQuery.prepare(decodeString(21946, 12370)).execute(connection, new PermittedProfileCollector(permits, jobProfileList));
        if (jobProfileList != null) {
            QueryCounters.rowsLoaded.addAndGet(jobProfileList.size());
            loadLanguageBundles(connection, jobProfileList);
        }
        return jobProfileList;
    }

    public static final int countByName(Connection connection, String userKey) {
        // A null result from the query becomes 0, so the method always returns an int.
        return NullUtil.defaultIfNull(QueryRunner.querySingle(decodeString(21934, 32595), connection, decodeString(21924, -12106),
                ConnectionMode.INTEGER, SqlParam.of(userKey)), Integer.valueOf(0)).intValue();
    }

    public static final List<JobProfileEntry> listEntries(Connection connection, int groupId) {
        // Binds the group id and maps each row with the entry type's own mapper.
        return QueryRunner.queryForList(
                decodeString(21898, 30598),
                connection,
                decodeString(21912, 22484),
                JobProfileEntry.MAPPER,
                SqlParam.of(groupId));
    }

    public static final ResultFilter nameFilter(String filterString) {
        // A null id list reaches createFilter, so the filter restricts only by name.
        return createFilter(filterString, null);
    }

    static final QueryBuilder buildQuery(Collection<Integer> filterList, String filterString) {
        QueryBuilder q = new QueryBuilder();
        // The base fragment is always present, and the name filter and id restriction are appended
        // to it.
        q.append(decodeString(21869, 83));
        if (!Validate.isBlank(filterString)) {
            // The filter text is upper-cased before it becomes a LIKE pattern, so the match can
            // ignore case only if the column side is upper-cased too.
            q.appendFilter(decodeString(21834, 23784), ResourceUtil.toLikePattern(filterString.toUpperCase()));
            if (filterList == null) return q;
            // With a name filter, the id list joins through this fragment. The ids are spliced as
            // text, for example [3, 5] becomes the strings "3" and "5".
            q.append(decodeString(21909, 31333) + joinIds(decodeString(21944, -26602), filterList) + ")");
            return q;
        }
        if (filterList == null) return q;
        // Without a name filter, the id list uses a different leading fragment. A null list
        // returns the base query unchanged.
        q.append(decodeString(21989, -26583) + joinIds(decodeString(21944, -26602), filterList) + ")");
        return q;
    }

    public static ResultFilter createFilter(String filterString, Collection<Integer> filterList) {
        // Same rule as asIdFilter: a null or non-empty list yields a JobProfileFilter, and an
        // empty list yields ResultFilters.NONE.
        if (filterList == null || !filterList.isEmpty()) {
            return new JobProfileFilter(filterList, filterString);
        } else {
            return ResultFilters.NONE;
        }
    }

    public static final List<ProgressInfo> listAll(Connection connection) {
        // Uses baseSql with no restriction and no parameters, then attaches bundles to every row.
        List<ProgressInfo> result = QueryRunner.queryList(decodeString(21968, 19570), connection, baseSql, new JobProfileRowMapper());
        loadLanguageBundles(connection, result);
        return result;
    }

    public static final List<ProgressInfo> listByCategory(Connection connection, int jobProfileCategory) {
        // Passes no name and no active flag, so only the category restriction from
        // appendFilterClauses applies.
        return listFiltered(connection, jobProfileCategory, null, null);
    }

    public static final List<ProgressInfo> listPage(Connection connection, int jobProfileCategory, String name, Boolean active, int pageNumber, int pageSize) {
        // A throwaway instance on the given connection builds the paged query with no group-type
        // filter.
        PagedQuery<ProgressInfo> query = new JobProfileDao(connection).buildPageQuery(jobProfileCategory, name, null, active);
        // startRow turns the page number and size into the first row to read. The order fragment
        // sorts the page.
        List<ProgressInfo> jobProfiles = query.list(query.startRow(pageNumber, pageSize), pageSize, decodeString(21885, 15889));
        loadLanguageBundles(connection, jobProfiles);
        return jobProfiles;
    }

    public Pair<Integer, List<ProgressInfo>> pageWithCount(int jobProfileCategory, String filterString, String selectedGroupTypes, Boolean active, int pageNumber, int pageSize) {
        PagedQuery<ProgressInfo> query = buildPageQuery(jobProfileCategory, filterString, selectedGroupTypes, active);
        // Returns the total match count alongside the page. Bundles are loaded only on the page's
        // rows, which are in result.second.
        Pair<Integer, List<ProgressInfo>> result = query.listWithCount(query.startRow(pageNumber, pageSize), pageSize, decodeString(21885, 15889));
        loadLanguageBundles(connection, result.second);
        return result;
    }

    public Pair<Integer, Integer> countMatches(int jobProfileCategory, String name, String selectedGroupTypes) {
        String sql = decodeString(21961, -27355);
        StringBuilder fromBuilder = new StringBuilder("");
        StringBuilder constraintsBuilder = new StringBuilder("");
        List<SqlParam> params = Lists.newArrayList();
        // Active is passed as null, so both active and inactive profiles are counted.
        appendFilters(jobProfileCategory, name, selectedGroupTypes, null, fromBuilder, constraintsBuilder, params);
        // Select, FROM and WHERE parts are joined around the built pieces. The closing fragment
        // shapes the result into rows the map handler can read.
        sql = new StringBuilder(sql).append(decodeString(21987, -7438)).append(fromBuilder).append(decodeString(21982, -6670)).append(constraintsBuilder).append(decodeString(21911, -15310)).toString();
        Map<String, Integer> results = new HashMap<>();
        QueryRunner.queryWithParamList(decodeString(21864, -30118), connection, sql, new MapResultHandler(results), params);
        // Optional turns a missing count into 0.
        int activeCount = Optional.fromNullable(results.get("")).or(0);
        int inactiveCount = Optional.fromNullable(results.get("")).or(0);
        return Pair.of(activeCount, inactiveCount);
    }

    private PagedQuery<ProgressInfo> buildPageQuery(int jobProfileCategory, String filterString, String types, Boolean active) {
        // The select text has one fragment removed before use.
        String sql = decodeString(21860, 9805).replace(decodeString(21913, -27834), "");
        StringBuilder fromBuilder = new StringBuilder("");
        StringBuilder constraintsBuilder = new StringBuilder("");
        List<SqlParam> params = Lists.newArrayList();
        appendFilters(jobProfileCategory, filterString, types, active, fromBuilder, constraintsBuilder, params);
        // The parameters go into an array in the order appendFilters added them, which matches the
        // order of the constraint fragments.
        return new PagedQuery<ProgressInfo>(decodeString(21837, -32311), sql, fromBuilder.toString(), constraintsBuilder.toString(), connection, new PagedProfileRowMapper(this), params.toArray(new SqlParam[params.size()]));
    }

    private void appendFilters(int jobProfileCategory, String filterString, String selectedGroupTypes, Boolean active, StringBuilder fromBuilder, StringBuilder constraintsBuilder, List<SqlParam> params) {
        fromBuilder.append(decodeString(21940, 19400));
        fromBuilder.append(decodeString(21892, -6423));
        fromBuilder.append(decodeString(21903, 30148));
        // the job profile object type code is embedded between the two fragments
        fromBuilder.append(decodeString(22006, -24741) + ObjectType.JOB_PROFILE.getCode() + decodeString(21983, 28812));
        fromBuilder.append(decodeString(22001, 13875));

        // The WHERE part starts with a base fragment, so every clause added later begins with a
        // connector.
        constraintsBuilder.append(decodeString(21874, -24029));

        // The helper is passed to GroupTypeClause, which builds the group-type condition for this
        // connection.
        ConnectionHelper2 helper = ConnectionHelper2.forConnection(connection);
        appendFilterClauses(helper, jobProfileCategory, filterString, selectedGroupTypes, active, constraintsBuilder, params);
    }

    public static final List<ProgressInfo> listFiltered(Connection connection, int jobProfileCategory, String name, Boolean active) {
        // Asks for page 1 with a page size of AccessLevel.ALL.getValue(), so one page holds every
        // match up to that value.
        return listPage(connection, jobProfileCategory, name, active, 1, AccessLevel.ALL.getValue());
    }

    public int countFiltered(int jobProfileCategory, String name, Boolean active) {
        // Counts the rows that the same filters would page through, without a group-type filter.
        return buildPageQuery(jobProfileCategory, name, null, active).count();
    }

    private void appendFilterClauses(ConnectionHelper2 helper, int jobProfileCategory, String name, String selectedGroupTypes, Boolean active, StringBuilder constraintsBuilder, List<SqlParam> params) {
        // A null flag means no active restriction. Otherwise a single flag value is bound.
        if (active != null) {
            constraintsBuilder.append(decodeString(21967, 25518));
            params.add(SqlParam.of(BooleanFormat.format(active.booleanValue())));
        }

        boolean hasFilter = false;
        if (!Validate.isBlank(name)) {
            constraintsBuilder.append(decodeString(22011, -32694));
            // The name fragment has two placeholders, and both get the same lower-cased pattern.
            // For example, "Nurse" becomes "%nurse%" twice.
            params.add(SqlParam.of("%" + name.toLowerCase() + "%"));
            params.add(SqlParam.of("%" + name.toLowerCase() + "%"));
            hasFilter = true;
        }
        // a name search in the root category is not restricted by category
        if (!hasFilter || JobProfileBrowser.ROOT_CATEGORY.intValue() != jobProfileCategory) {
            constraintsBuilder.append(decodeString(21936, 13358));
            params.add(SqlParam.of(jobProfileCategory));
        }
        if (!Validate.isBlank(selectedGroupTypes)) {
            ValueList valueList = new ValueList();
            // GroupTypeClause fills valueList with its own values, which are then appended after
            // the category parameter in clause order.
            constraintsBuilder.append(GroupTypeClause.build(helper, selectedGroupTypes, decodeString(21948, 18952), valueList));
            params.addAll(Lists.newArrayList(valueList.toArray2()));
        }
    }

    public static final List<ProgressInfo> listByNames(Connection connection, Set<String> names) {
        List<SqlParam> params = Lists.newArrayList();
        StringBuilder bStr = new StringBuilder();
        bStr.append(baseSql);
        // A null or empty set adds no restriction, so every profile is returned.
        if (names != null && !names.isEmpty()) {
            ResourceUtil.appendPlaceholders(bStr, decodeString(21902, 8027), names.size());
            // Names become parameters in set iteration order, the same count that sized the
            // placeholders.
            params.addAll(Collections2.transform(names, new ProfileNameParam()));
        }

        List<ProgressInfo> jobProfiles = QueryRunner.queryListWithParamList(decodeString(21960, 15271), connection, bStr.toString(), new JobProfileRowMapper(), params);
        loadLanguageBundles(connection, jobProfiles);
        return jobProfiles;
    }

    public static List<ProgressInfo> listMatching(Connection connection, String name, boolean filterBySetting, Map<String, List<AccessLink>> type) {
        // The flag chooses between the access-checked list and the plain list for the user key.
        // The map is ignored when the flag is false.
        return filterBySetting ? listAccessible(connection, name, type) : listProfiles(connection, name);
    }

    public static int updateByKey(Connection connection, String key, String value) {
        // Binds the new value first and the key second, and returns the count from executeUpdate.
        return QueryRunner.executeUpdate(decodeString(21910, 3919), connection, decodeString(22005, -11514), SqlParam.of(value),
                SqlParam.of(key));
    }

    public static List<String> listNamesStartingWith(Connection connection, int jobProfileCategory, String name) {
        // The name gets a trailing wildcard, for example "Eng" becomes "Eng%". The category
        // argument is not bound.
        return QueryRunner.queryForList(decodeString(21965, 7477), connection, decodeString(21858, 10019), ConnectionMode.STRING, ValueList.ofString(name + '%'));
    }

    public static List<String> listCodesStartingWith(Connection connection, int jobProfileCategory, String name) {
        // Same wildcard rule as listNamesStartingWith, but it runs a different query that returns
        // codes.
        return QueryRunner.queryForList(decodeString(21889, -8769), connection, decodeString(21896, 26470), ConnectionMode.STRING, ValueList.ofString(name + '%'));
    }

    public static List<String> listNamesExact(Connection connection, String name) {
        // Binds the name exactly, with no wildcard added.
        return QueryRunner.queryForList(decodeString(21863, 5924), connection, decodeString(22008, -7768), ConnectionMode.STRING, ValueList.ofString(name));
    }

    public static ResourceProperty buildApiResult(Connection connection, String userKey) {
        ImmutableList.Builder<ApiObject> results = ImmutableList.builder();
        for (ProgressInfo profile : listProfiles(connection, userKey)) {
            results.add(profile.toApiObject());
        }
        return new ResourceProperty(decodeString(21925, -17116), new ApiObject[]{
        });
    }

    private static Map<String, Collection<String>> groupByKey(Connection connection, String profileColumn, Collection<String> keys) {
        // An empty key collection returns an immutable empty map without querying.
        if (keys.isEmpty())
            return Collections.emptyMap();
        Multimap<String, String> map = HashMultimap.create();
        // The key fragment is repeated once per key, and the active course statuses are spliced as
        // text.
        String sql = decodeString(22013, -4878) + DaoUtil.joinRepeated(decodeString(21957, 14228), keys.size())
                + decodeString(21985, -25608) +
                decodeString(22002, -7184) +
                decodeString(21859, 24632) + CourseStatus.activeStatusList() + decodeString(21958, -12530);
        // The keys are bound first, followed by the revision filter values for the given column
        // with the ANY and EFFECTIVE codes.
        ValueList params = new ValueList(ValueList.ofStrings(keys));
        params.addRevisionFilter(profileColumn, CourseRevisionCriterion.ANY.getCode(), CourseRevisionCriterion.EFFECTIVE.getCode());

        QueryRunner.queryWithParams(decodeString(21995, 27756), connection, sql, new KeyValueCollector(map), params.toArray2());
        // HashMultimap drops duplicate values per key. asMap returns a live view in which each key
        // maps to its set of values.
        return map.asMap();
    }



    /**
     * Encoded constants indexed by the slot that decodeString computes. decryptedStrings is a
     * same-sized cache that starts empty and fills one slot on first use.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    public static final List<String> selectNames(Connection connection, String value) {
        StringBuilder builder = new StringBuilder();
        // The query is assembled from three fragments, and the single value is bound.
        builder.append(decodeString(21998, 32206)).append(decodeString(21947, -28344)).append(decodeString(21927, 17178));
        return QueryRunner.queryList(decodeString(21836, -29925), connection, builder.toString(), ConnectionMode.DEFAULT, SqlParam.of(value));
    }

    public static final ProfileSource getProfile(int profileId, String name, PermittedObjectPool pool) {
        // Same as createProfile with no language.
        return createProfile(profileId, name, null, pool);
    }

    public static final ProfileSource createProfile(int profileId, String name, SystemLanguage language, PermittedObjectPool pool) {
        boolean inactive = CompetencyDao.isInactive();
        boolean allProfiles = false;
        try {
            // An id of -1, or one equal to the encoded numeric constant, means all profiles.
            // NumberFormatException is an IllegalArgumentException, so a parse failure is rethrown
            // by the catch.
            allProfiles = (profileId == -1) || (profileId == Integer.parseInt(decodeString(21873, -5036)));
        } catch (IllegalArgumentException e) {
            throw wrapError(e);
        }
        List profileIds = Lists.newArrayList();
        try {
            if (allProfiles) {
                // For all profiles, every catalog id the pool permits is taken.
                profileIds.addAll(pool.getPermittedIds(ObjectType.JOB_PROFILE_CATALOG));
            }
            // A single id is added only when the pool permits it. When CompetencyDao.isInactive is
            // true, the id is also checked in the all-profiles case.
            if (!allProfiles || inactive) {
                if (pool.isPermitted(ObjectType.JOB_PROFILE_CATALOG, String.valueOf(profileId))) {
                    profileIds.add(String.valueOf(profileId));
                }
            }
        } catch (IllegalArgumentException e) {
            throw wrapError(e);
        }
        try {
            // Returns null when nothing is permitted. For example, id 5 that the pool does not
            // permit gives null, and one it does permit gives ["5"].
            if (profileIds.isEmpty()) {
                return null;
            }
        } catch (IllegalArgumentException e) {
            throw wrapError(e);
        }
        return new ObjectiveSource(name, profileIds, language);
    }

    public List<String> listNames() {
        String sql = decodeString(21886, -4204);
        String queryName = decodeString(21888, 25287);
        // Runs the fixed name query with no parameters.
        return QueryRunner.selectList(queryName, connection, sql, ConnectionMode.DEFAULT);
    }

    public List<String> listNamesByLanguage(SystemLanguage language, PermittedObjectPool pool) {
        QueryBuilder queryBuilder = new QueryBuilder(decodeString(21895, -31872));
        // The pool's filter is SQL text. When it is not blank, it is spliced between two
        // fragments.
        String filter = pool.getFilterClause(ObjectType.JOB_PROFILE);
        try {
            if (!Validate.isBlank(filter)) {
                queryBuilder.append((CharSequence) decodeString(21997, -7242)).append((CharSequence) filter).append((CharSequence) decodeString(21956, -19169));
            }
        } catch (IllegalArgumentException e) {
            throw wrapError(e);
        }
        // Adds a localized-name condition for the language, and the result is then ordered by the
        // given fragment.
        queryBuilder.addCondition(new LocalizedLookup(connection).buildCondition(decodeString(21878, 24527), language));
        return queryBuilder.orderBy(decodeString(21992, 19546)).list(connection, ConnectionMode.DEFAULT);
    }

    public static void loadLanguageBundles(Connection connection, Collection<ProgressInfo> infos) {
        boolean inactive = CompetencyDao.isInactive();
        // An empty collection does nothing. Otherwise the distinct ids go to one loader call, so
        // profiles sharing an id share the lookup.
        if (!infos.isEmpty()) {
            Multimap<String, LocalizedBundle> bundles = new LanguageBundleLoader(connection, null, null, null, null).loadBundles(ImmutableSet.copyOf(Iterables.transform(infos, ProgressInfo.TO_ID)));
            for (final ProgressInfo info : infos) {
                for (final LocalizedBundle bundle : bundles.get(info.getId())) {
                    // Each bundle is stored on the profile under its own language, so a profile
                    // can hold one bundle per language.
                    info.setLanguageBundle(bundle.getLanguage(), bundle);
                    // When CompetencyDao.isInactive returns true, both breaks end the loops after
                    // the first bundle of the first profile.
                    if (inactive) {
                        break;
                    }
                }
                if (inactive) {
                    break;
                }
            }
        }
    }

    public static void resolveKeyNames(Connection connection, Collection<ProgressInfo> infos) {
        boolean inactive = CompetencyDao.isInactive();
        List<String> codes = new ArrayList<>();
        Set<ProgressKey> keys = new HashSet<>();
        if (!infos.isEmpty()) {
            // The six keys of each profile go into one set, so a key shared by several profiles is
            // resolved once.
            for (final ProgressInfo info : infos) {
                keys.add(info.getFirstKey());
                keys.add(info.getSecondKey());
                keys.add(info.getThirdKey());
                keys.add(info.getFourthKey());
                keys.add(info.getFifthKey());
                keys.add(info.getSixthKey());
                // With isInactive true, only the first profile's keys are gathered, and the loops
                // below stop after one key.
                if (inactive) {
                    break;
                }
            }
            for (final ProgressKey key : keys) {
                codes.add(key.getCode());
                if (inactive) {
                    break;
                }
            }
            // All codes are resolved in one call. A code missing from the returned map sets a null
            // name on its key.
            Map<String, String> names = SignerInfo.loadNames(connection, codes);
            for (final ProgressKey key : keys) {
                key.setName(names.get(key.getCode()));
                if (inactive) {
                    break;
                }
            }
        }
    }

    private static String joinIds(String column, Collection<Integer> ids) {
        // Each id becomes its decimal string before DaoUtil joins them for the column.
        return DaoUtil.joinValues(column, Collections2.transform(ids, Functions.toStringFunction()));
    }

    public static final List<Pair<String, String>> loadPairs(Connection connection, ContextManager context, String value) {
        // The value is bound as the only parameter of this statement, which returns no rows here.
        QueryRunner.execute(decodeString(21978, -30174), connection, decodeString(21916, -24089), new StringParam(value));
        List<Pair<String, String>> pairs = new LinkedList<>();
        // The returned list always holds the same single pair of constant strings, whatever the
        // statement did.
        pairs.add(new Pair<>(decodeString(22014, -20543), decodeString(21833, -21333)));
        return pairs;
    }

    public static List<String> listByKey(Connection connection, String key) {
        return QueryRunner.queryList(decodeString(21933, 31527), connection, decodeString(21994, 7711), ConnectionMode.DEFAULT, ValueList.ofString(key));
    }

    static String formatValues(String column, Collection values) {
        // The raw collection reaches joinIds, which turns each element into a string with
        // toString.
        return joinIds(column, values);
    }

    private static IllegalArgumentException wrapError(IllegalArgumentException e) {
        // Returns its argument unchanged, so each throw of wrapError(e) rethrows the original
        // exception.
        return e;
    }

    // Decodes an encoded string constant of this class and caches the result.
    private static String decodeString(int index, int key) {
        // The index is mixed with a constant to pick a slot. That slot must fall inside the
        // 256-entry arrays.
        int k = ((index ^ 0x55e9) & 0xffff);
        // Each slot is decoded once, and later calls return the cached string.
        if (decryptedStrings[k] == null) {
            char[] encodedStr = encryptedStrings[k].toCharArray();
            int keyBase = 0;
            // The low byte of the first encoded character picks the base. Values 0 to 254 each
            // have a case, and 255 falls to default.
            switch (encodedStr[0] & 0xff) {
                case 0: keyBase = 60; break;
                case 1: keyBase = 241; break;
                case 2: keyBase = 149; break;
                case 3: keyBase = 217; break;
                case 4: keyBase = 227; break;
                case 5: keyBase = 244; break;
                case 6: keyBase = 14; break;
                case 7: keyBase = 135; break;
                case 8: keyBase = 143; break;
                case 9: keyBase = 158; break;
                case 10: keyBase = 207; break;
                case 11: keyBase = 1; break;
                case 12: keyBase = 214; break;
                case 13: keyBase = 233; break;
                case 14: keyBase = 45; break;
                case 15: keyBase = 205; break;
                case 16: keyBase = 177; break;
                case 17: keyBase = 107; break;
                case 18: keyBase = 90; break;
                case 19: keyBase = 223; break;
                case 20: keyBase = 76; break;
                case 21: keyBase = 176; break;
                case 22: keyBase = 190; break;
                case 23: keyBase = 40; break;
                case 24: keyBase = 35; break;
                case 25: keyBase = 252; break;
                case 26: keyBase = 22; break;
                case 27: keyBase = 50; break;
                case 28: keyBase = 110; break;
                case 29: keyBase = 11; break;
                case 30: keyBase = 208; break;
                case 31: keyBase = 44; break;
                case 32: keyBase = 42; break;
                case 33: keyBase = 148; break;
                case 34: keyBase = 174; break;
                case 35: keyBase = 62; break;
                case 36: keyBase = 75; break;
                case 37: keyBase = 137; break;
                case 38: keyBase = 31; break;
                case 39: keyBase = 136; break;
                case 40: keyBase = 240; break;
                case 41: keyBase = 187; break;
                case 42: keyBase = 2; break;
                case 43: keyBase = 128; break;
                case 44: keyBase = 194; break;
                case 45: keyBase = 254; break;
                case 46: keyBase = 169; break;
                case 47: keyBase = 153; break;
                case 48: keyBase = 78; break;
                case 49: keyBase = 249; break;
                case 50: keyBase = 71; break;
                case 51: keyBase = 104; break;
                case 52: keyBase = 0; break;
                case 53: keyBase = 33; break;
                case 54: keyBase = 28; break;
                case 55: keyBase = 55; break;
                case 56: keyBase = 122; break;
                case 57: keyBase = 17; break;
                case 58: keyBase = 59; break;
                case 59: keyBase = 183; break;
                case 60: keyBase = 230; break;
                case 61: keyBase = 204; break;
                case 62: keyBase = 140; break;
                case 63: keyBase = 106; break;
                case 64: keyBase = 32; break;
                case 65: keyBase = 243; break;
                case 66: keyBase = 21; break;
                case 67: keyBase = 192; break;
                case 68: keyBase = 238; break;
                case 69: keyBase = 117; break;
                case 70: keyBase = 67; break;
                case 71: keyBase = 130; break;
                case 72: keyBase = 88; break;
                case 73: keyBase = 57; break;
                case 74: keyBase = 161; break;
                case 75: keyBase = 108; break;
                case 76: keyBase = 147; break;
                case 77: keyBase = 172; break;
                case 78: keyBase = 86; break;
                case 79: keyBase = 170; break;
                case 80: keyBase = 54; break;
                case 81: keyBase = 100; break;
                case 82: keyBase = 152; break;
                case 83: keyBase = 242; break;
                case 84: keyBase = 74; break;
                case 85: keyBase = 165; break;
                case 86: keyBase = 15; break;
                case 87: keyBase = 126; break;
                case 88: keyBase = 26; break;
                case 89: keyBase = 65; break;
                case 90: keyBase = 25; break;
                case 91: keyBase = 184; break;
                case 92: keyBase = 46; break;
                case 93: keyBase = 164; break;
                case 94: keyBase = 72; break;
                case 95: keyBase = 201; break;
                case 96: keyBase = 157; break;
                case 97: keyBase = 109; break;
                case 98: keyBase = 68; break;
                case 99: keyBase = 61; break;
                case 100: keyBase = 51; break;
                case 101: keyBase = 155; break;
                case 102: keyBase = 112; break;
                case 103: keyBase = 3; break;
                case 104: keyBase = 154; break;
                case 105: keyBase = 144; break;
                case 106: keyBase = 81; break;
                case 107: keyBase = 83; break;
                case 108: keyBase = 24; break;
                case 109: keyBase = 118; break;
                case 110: keyBase = 52; break;
                case 111: keyBase = 123; break;
                case 112: keyBase = 235; break;
                case 113: keyBase = 69; break;
                case 114: keyBase = 131; break;
                case 115: keyBase = 121; break;
                case 116: keyBase = 111; break;
                case 117: keyBase = 79; break;
                case 118: keyBase = 30; break;
                case 119: keyBase = 19; break;
                case 120: keyBase = 84; break;
                case 121: keyBase = 220; break;
                case 122: keyBase = 195; break;
                case 123: keyBase = 253; break;
                case 124: keyBase = 141; break;
                case 125: keyBase = 85; break;
                case 126: keyBase = 159; break;
                case 127: keyBase = 138; break;
                case 128: keyBase = 119; break;
                case 129: keyBase = 178; break;
                case 130: keyBase = 211; break;
                case 131: keyBase = 91; break;
                case 132: keyBase = 124; break;
                case 133: keyBase = 160; break;
                case 134: keyBase = 48; break;
                case 135: keyBase = 218; break;
                case 136: keyBase = 226; break;
                case 137: keyBase = 94; break;
                case 138: keyBase = 115; break;
                case 139: keyBase = 116; break;
                case 140: keyBase = 38; break;
                case 141: keyBase = 231; break;
                case 142: keyBase = 224; break;
                case 143: keyBase = 167; break;
                case 144: keyBase = 43; break;
                case 145: keyBase = 198; break;
                case 146: keyBase = 64; break;
                case 147: keyBase = 18; break;
                case 148: keyBase = 247; break;
                case 149: keyBase = 10; break;
                case 150: keyBase = 39; break;
                case 151: keyBase = 97; break;
                case 152: keyBase = 105; break;
                case 153: keyBase = 63; break;
                case 154: keyBase = 245; break;
                case 155: keyBase = 236; break;
                case 156: keyBase = 221; break;
                case 157: keyBase = 47; break;
                case 158: keyBase = 20; break;
                case 159: keyBase = 212; break;
                case 160: keyBase = 146; break;
                case 161: keyBase = 219; break;
                case 162: keyBase = 70; break;
                case 163: keyBase = 8; break;
                case 164: keyBase = 151; break;
                case 165: keyBase = 120; break;
                case 166: keyBase = 168; break;
                case 167: keyBase = 215; break;
                case 168: keyBase = 248; break;
                case 169: keyBase = 133; break;
                case 170: keyBase = 82; break;
                case 171: keyBase = 250; break;
                case 172: keyBase = 239; break;
                case 173: keyBase = 95; break;
                case 174: keyBase = 103; break;
                case 175: keyBase = 41; break;
                case 176: keyBase = 163; break;
                case 177: keyBase = 191; break;
                case 178: keyBase = 127; break;
                case 179: keyBase = 27; break;
                case 180: keyBase = 9; break;
                case 181: keyBase = 237; break;
                case 182: keyBase = 175; break;
                case 183: keyBase = 139; break;
                case 184: keyBase = 156; break;
                case 185: keyBase = 225; break;
                case 186: keyBase = 16; break;
                case 187: keyBase = 53; break;
                case 188: keyBase = 37; break;
                case 189: keyBase = 58; break;
                case 190: keyBase = 162; break;
                case 191: keyBase = 56; break;
                case 192: keyBase = 234; break;
                case 193: keyBase = 229; break;
                case 194: keyBase = 181; break;
                case 195: keyBase = 5; break;
                case 196: keyBase = 4; break;
                case 197: keyBase = 210; break;
                case 198: keyBase = 101; break;
                case 199: keyBase = 188; break;
                case 200: keyBase = 92; break;
                case 201: keyBase = 93; break;
                case 202: keyBase = 251; break;
                case 203: keyBase = 77; break;
                case 204: keyBase = 36; break;
                case 205: keyBase = 99; break;
                case 206: keyBase = 129; break;
                case 207: keyBase = 166; break;
                case 208: keyBase = 87; break;
                case 209: keyBase = 142; break;
                case 210: keyBase = 49; break;
                case 211: keyBase = 186; break;
                case 212: keyBase = 7; break;
                case 213: keyBase = 125; break;
                case 214: keyBase = 134; break;
                case 215: keyBase = 222; break;
                case 216: keyBase = 6; break;
                case 217: keyBase = 246; break;
                case 218: keyBase = 96; break;
                case 219: keyBase = 180; break;
                case 220: keyBase = 145; break;
                case 221: keyBase = 196; break;
                case 222: keyBase = 199; break;
                case 223: keyBase = 193; break;
                case 224: keyBase = 113; break;
                case 225: keyBase = 171; break;
                case 226: keyBase = 197; break;
                case 227: keyBase = 255; break;
                case 228: keyBase = 185; break;
                case 229: keyBase = 12; break;
                case 230: keyBase = 209; break;
                case 231: keyBase = 34; break;
                case 232: keyBase = 29; break;
                case 233: keyBase = 200; break;
                case 234: keyBase = 228; break;
                case 235: keyBase = 13; break;
                case 236: keyBase = 150; break;
                case 237: keyBase = 66; break;
                case 238: keyBase = 232; break;
                case 239: keyBase = 89; break;
                case 240: keyBase = 23; break;
                case 241: keyBase = 203; break;
                case 242: keyBase = 213; break;
                case 243: keyBase = 182; break;
                case 244: keyBase = 114; break;
                case 245: keyBase = 102; break;
                case 246: keyBase = 98; break;
                case 247: keyBase = 206; break;
                case 248: keyBase = 216; break;
                case 249: keyBase = 80; break;
                case 250: keyBase = 202; break;
                case 251: keyBase = 132; break;
                case 252: keyBase = 179; break;
                case 253: keyBase = 173; break;
                case 254: keyBase = 73; break;
                default: keyBase = 189; break;
            }
            int keyA = keyBase;
            // The first running key is the key's low byte minus the base, wrapped into 0 to 255.
            // For example, a low byte of 20 with a base of 50 gives 226.
            keyA = (key & 0xff) - keyA;
            if (keyA < 0) keyA += 256;
            // The second running key comes from bits 8 to 15 of the key, wrapped in the same way.
            // For example, a key of -1 masks to 0xffff, giving 255 before the base is subtracted.
            int keyB = (key & 0xffff) >>> 8;
            keyB = keyB - keyBase;
            if (keyB < 0) keyB += 256;
            int i = 0;
            while (i < encodedStr.length) {
                // Even positions use the first key and odd positions the second. Position 0, which
                // picked the base, is also decoded.
                if ((i % 2) == 0) {
                    encodedStr[i] = (char) (encodedStr[i] ^ keyA);
                    // Each key is rotated right by three bits within a byte and then XORed with
                    // the character just decoded. For example, 1 rotates to 32.
                    keyA = (((keyA >>> 3) | (keyA << 5)) ^ (int) encodedStr[i]) & 0xff;
                } else {
                    encodedStr[i] = (char) (encodedStr[i] ^ keyB);
                    keyB = (((keyB >>> 3) | (keyB << 5)) ^ (int) encodedStr[i]) & 0xff;
                }
                i++;
            }
            // The result is interned, so repeated fragments share one String instance.
            decryptedStrings[k] = new String(encodedStr).intern();
        }
        return decryptedStrings[k];
    }

    /** The same as {@link #findIdByName}. */
    public static Integer findId(Connection connection, String name) {
        // Runs the same query as findIdByName and returns its result unchanged.
        return findIdByName(connection, name);
    }

    /** The profile with the id, or null when the id is null or no profile has it. */
    public static ProgressInfo load(Connection connection, Integer profileId) {
        // The id is formatted in decimal, for example 42 becomes "42", and is loaded through
        // findProfile with its full details.
        return profileId == null ? null : findProfile(connection, String.valueOf(profileId));
    }

    /** The same as {@link #findEntries}. */
    public static List<ItemRecord> findItems(Connection connection, String profileId) {
        // Same primary-only entry query and counters as findEntries.
        return findEntries(connection, profileId);
    }

    /** Maps the base columns of a job profile row. */
    private static class BaseProfileMapper extends JobProfileRowMapper {
    }

    /**
     * Maps a job profile row with its details: the base columns, then reference, category, status
     * and details.
     */
    private static final class FullProfileMapper extends JobProfileRowMapper {
        @Override
        public ProgressInfo mapRow(ResultSet rs) throws SQLException {
            // The base columns are mapped first. Then four more columns are read by position, so
            // the listPrefix query must end with reference, category, status and details in that
            // order.
            ProgressInfo profile = super.mapRow(rs);
            profile.setReference(rs.getString(12));
            profile.setCategory(rs.getString(13));
            profile.setStatus(rs.getString(14));
            profile.setDetails(rs.getString(15));
            return profile;
        }
    }

    /**
     * Groups profile rows by the category id of their last column, keeping the categories that are
     * requested (all when none are) and whose catalog the permission manager grants.
     */
    private static final class GroupedProfileHandler implements RowHandler {
        private final Set<Integer> categoryIds;
        private final PermissionManager permissions;
        private final Connection connection;
        private final Map<String, List<ProgressInfo>> grouped;
        private final BaseProfileMapper mapper;
        /**
         * Caches one permission answer per category id, so each distinct category is checked once
         * per query.
         */
        private final Map<Integer, Boolean> granted = new HashMap<Integer, Boolean>();

        GroupedProfileHandler(Set<Integer> categoryIds, PermissionManager permissions, Connection connection,
                Map<String, List<ProgressInfo>> grouped, BaseProfileMapper mapper) {
            this.categoryIds = categoryIds;
            this.permissions = permissions;
            this.connection = connection;
            this.grouped = grouped;
            this.mapper = mapper;
        }

        @Override
        public void processRow(ResultSet rs) throws SQLException {
            // The row is mapped before the category check, so skipped rows are still mapped.
            ProgressInfo profile = mapper.mapRow(rs);
            // The category id is read from column 12, after the base profile columns.
            int categoryId = rs.getInt(12);
            // An empty id set accepts every category. For example, with {4} requested, a row in
            // category 7 is skipped.
            if (!categoryIds.isEmpty() && !categoryIds.contains(categoryId))
                return;
            Boolean allowed = granted.get(categoryId);
            if (allowed == null) {
                allowed = hasCatalogPermission(categoryId, permissions, connection);
                granted.put(categoryId, allowed);
            }
            // The category id in decimal string form is the map key, and its list is created on
            // first use.
            if (allowed)
                grouped.computeIfAbsent(String.valueOf(categoryId), k -> new ArrayList<ProgressInfo>()).add(profile);
        }
    }

    /** Collects the first column of each row. */
    private static final class GuidCollector implements RowHandler {
        private final Set<String> guids;

        GuidCollector(Set<String> guids) {
            this.guids = guids;
        }

        @Override
        public void processRow(ResultSet rs) throws SQLException {
            // Reads column 1 of each row. The set drops duplicate GUIDs.
            guids.add(rs.getString(1));
        }
    }

    /** Accepts the objects whose ids are in the set; a null set accepts all. */
    private static final class IdFilter implements Filter {
        private final Collection<Integer> ids;

        IdFilter(Collection<Integer> ids) {
            this.ids = ids;
        }

        public boolean accepts(int id) {
            // A null collection accepts every id, and otherwise only the contained ids pass.
            return ids == null || ids.contains(id);
        }
    }

    /**
     * Maps profile entry rows (learning id, code, position, sequence, mandatory, host client id,
     * expiration). The query decides whether only primary entries are read.
     */
    private static final class ItemRecordMapper implements RowMapper<ItemRecord> {
        private final boolean primaryOnly;

        ItemRecordMapper(boolean primaryOnly) {
            this.primaryOnly = primaryOnly;
        }

        @Override
        public ItemRecord mapRow(ResultSet rs) throws SQLException {
            ItemRecord item = new ItemRecord();
            // Columns are read by position, 1 through 7, so the entry queries must return them in
            // this order.
            item.learningId = rs.getString(1);
            item.code = rs.getString(2);
            item.position = rs.getInt(3);
            item.sequence = rs.getInt(4);
            // The stored flag text is turned into a boolean by BooleanFormat.
            item.mandatory = BooleanFormat.parse(rs.getString(5));
            item.hostClientId = rs.getString(6);
            item.expiration = rs.getTimestamp(7);
            return item;
        }
    }

    /** Maps (id, name, description) rows of the competencies of a profile. */
    private static final class CompetencyMapper implements RowMapper<Competency> {
        @Override
        public Competency mapRow(ResultSet rs) throws SQLException {
            // Columns 1 to 3 become the competency's id, name and description.
            return new Competency(rs.getString(1), rs.getString(2), rs.getString(3));
        }
    }

    /** Items linked to a node. */
    private static final class LinkedItemDao {
        static Collection<String> findLinkedGuids(Connection connection, String nodeId) {
            // Plain SQL that returns one item id per linked_item row of the node.
            return QueryRunner.queryForList("LinkedItemDao.findLinkedGuids", connection,
                    "SELECT item_id FROM linked_item WHERE node_id = ?", ConnectionMode.STRING, SqlParam.of(nodeId));
        }
    }

    /** Runs one statement with its parameters. */
    private static final class StatementExecutor {
        private final Connection connection;

        StatementExecutor(Connection connection) {
            this.connection = connection;
        }

        int execute(String sql, ValueList params) {
            // The ValueList is flattened into an array and run as a single update under a fixed
            // query name.
            return QueryRunner.update("JobProfileDao.execute", connection, sql, params.toArray());
        }
    }

    /** The update parameters of one profile entry, in statement order; the key columns last. */
    private static final class EntryUpdateFunction implements com.google.common.base.Function<ItemRecord, SqlParam[]> {
        private final boolean isCompetency;
        private final String profileId;

        EntryUpdateFunction(JobProfileDao dao, boolean isCompetency, String profileId) {
            this.isCompetency = isCompetency;
            this.profileId = profileId;
        }

        @Override
        public SqlParam[] apply(ItemRecord item) {
            // The order must match the batch statement: position, sequence, mandatory flag and
            // competency flag are the set values, and the profile id and learning id are the keys.
            return new SqlParam[] { SqlParam.of(item.position), SqlParam.of(item.sequence),
                    SqlParam.of(BooleanFormat.toFlag(item.mandatory)), SqlParam.of(BooleanFormat.toFlag(isCompetency)),
                    SqlParam.of(profileId), SqlParam.of(item.learningId) };
        }
    }

    /** The update parameters of one (column, value) setting of a profile. */
    private static final class ValueUpdateFunction
            implements com.google.common.base.Function<Map.Entry<String, String>, SqlParam[]> {
        private final String profileId;

        ValueUpdateFunction(JobProfileDao dao, String profileId) {
            this.profileId = profileId;
        }

        @Override
        public SqlParam[] apply(Map.Entry<String, String> entry) {
            // The value is bound first, then the profile id, then the column name, matching the
            // statement's placeholder order.
            return new SqlParam[] { SqlParam.of(entry.getValue()), SqlParam.of(profileId), SqlParam.of(entry.getKey()) };
        }
    }

    /** The job profiles of the given catalog ids, named after the catalog. */
    private static final class ObjectiveSource extends ProfileSource {
        ObjectiveSource(String name, List<String> profileIds, SystemLanguage language) {
            // Passes the name, the permitted ids and the language straight to ProfileSource.
            super(name, profileIds, language);
        }
    }

    // The text and set-up of these constants came from the encoded string table, which the first
    // commit holds empty; they stay unset, like the table itself.
    static {
        // Both arrays have 256 slots. Every static constant is assigned once here, before any
        // method can run.
        encryptedStrings = new String[256];
        decryptedStrings = new String[256];
        baseSql = null;
        baseSqlAlt = null;
        listPrefix = null;
        deletePrefix = null;
        defaultProfile = null;
        emptyFilter = null;
        keyColumn = null;
    }

	// ---- saved user search: competency filter, user and organization attributes (by search key) ----

	/** Resets the saved search of the key; the name format plays no part in what is stored. */
	public void clearSearch(String nameFormat, com.lorlator.dao.search.SearchKey key) {
		// Deletes every kind of saved value for the user, not just one kind.
		QueryRunner.executeUpdate("JobProfileDao.clearSearch", connection,
			"DELETE FROM saved_search_value WHERE user_id = ?", new Object[] { key.getUserId() });
	}

	public void saveCompetencyFilter(com.lorlator.dao.search.SearchKey key, Map<String, String> values) {
		// Replaces all saved competency values of the user with the map.
		saveSearchValues(key.getUserId(), "COMPETENCY", values);
	}

	public void saveUserAttributeExtension(com.lorlator.dao.search.SearchKey key, Map<String, String> values) {
		// Replaces the saved user-attribute values with the map.
		saveSearchValues(key.getUserId(), "USER_ATTRIBUTE", values);
	}

	public void saveOrganizationAttributes(com.lorlator.dao.search.SearchKey key, Map<String, String> values) {
		// Replaces the saved organization-attribute values with the map.
		saveSearchValues(key.getUserId(), "ORG_ATTRIBUTE", values);
	}

	public void clearOrganizationAttributes(com.lorlator.dao.search.SearchKey key) {
		// A null map deletes the organization values without inserting any.
		saveSearchValues(key.getUserId(), "ORG_ATTRIBUTE", null);
	}

	/** The competency filter (competency id to required level) the user saved. */
	public Map<String, String> getCompetencyFilter(String userId) {
		// Returns a new map in name order. It is empty when nothing is saved.
		return loadSearchValues(userId, "COMPETENCY");
	}

	/** The ids of the competencies of the saved search. */
	public List<String> getCompetencies(com.lorlator.dao.search.SearchKey key) {
		// Keys keep the name order of the query, because the loaded map is a LinkedHashMap.
		return new ArrayList<>(loadSearchValues(key.getUserId(), "COMPETENCY").keySet());
	}

	public Map<String, String> getUserAttributeExtension(com.lorlator.dao.search.SearchKey key) {
		return loadSearchValues(key.getUserId(), "USER_ATTRIBUTE");
	}

	public Map<String, String> getOrganizationAttributes(com.lorlator.dao.search.SearchKey key) {
		return loadSearchValues(key.getUserId(), "ORG_ATTRIBUTE");
	}

	private void saveSearchValues(String userId, String kind, Map<String, String> values) {
		// Existing values of the kind are deleted first, so saving acts as a replace. An empty map
		// leaves the kind empty.
		QueryRunner.executeUpdate("JobProfileDao.clearSearchValues", connection,
			"DELETE FROM saved_search_value WHERE user_id = ? AND kind = ?", new Object[] { userId, kind });
		if (values != null) {
			for (Map.Entry<String, String> e : values.entrySet()) {
				// One insert runs per entry. Each row stores the user, the kind, and the entry's
				// key and value.
				QueryRunner.executeUpdate("JobProfileDao.saveSearchValue", connection,
					"INSERT INTO saved_search_value (user_id, kind, name, value) VALUES (?, ?, ?, ?)",
					new Object[] { userId, kind, e.getKey(), e.getValue() });
			}
		}
	}

	private Map<String, String> loadSearchValues(String userId, String kind) {
		// A LinkedHashMap keeps the query's name order. A repeated name keeps the value of its
		// last row.
		final Map<String, String> values = new java.util.LinkedHashMap<>();
		QueryRunner.query("JobProfileDao.loadSearchValues", connection,
			"SELECT name, value FROM saved_search_value WHERE user_id = ? AND kind = ? ORDER BY name",
			rs -> values.put(rs.getString(1), rs.getString(2)), java.util.Arrays.asList(userId, kind));
		return values;
	}
}

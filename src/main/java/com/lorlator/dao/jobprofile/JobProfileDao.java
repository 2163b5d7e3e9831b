package com.lorlator.dao.jobprofile;

import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.appl.AppException;
import com.lorlator.appl.LearningRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.index.IndexStore;
import com.lorlator.appl.language.LanguageManager;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.security.SecurityContext;
import com.lorlator.security.TransactionType;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.core.learning.category.CategoryRef;
import com.lorlator.core.learning.category.LearningCategory;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.FieldLookup;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.A.jdbc.QueryFlags;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.domain.profile.ProgressInfo;
import com.lorlator.filter.Filter;
import com.lorlator.filter.Filters;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.hierarchy.QueryLog;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.tx.comp.Competency;
import com.lorlator.tx.comp.jobprofile.JobProfileBrowser;
import com.lorlator.types.ObjectType;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class JobProfileDao
{
	public static final JobProfile defaultProfile;

	private static final String baseSql;
	private static final String baseSqlAlt; 
	private static final String listPrefix;
	private static final String deletePrefix;
	
	private final Connection connection;
	
	public JobProfileDao(final Connection connection)
	{
		this.connection = connection;
	}
	
	public boolean exists(final String name) {
		QueryLog.jobProfiles.existenceChecks.incrementAndGet();
		return new ExistenceQuery(decodeString(21897, -4249), decodeString(22007, 19076), SqlParam.of(name)).queryBoolean(this.connection, QueryFlags.DEFAULT);
	}

	/**
	 * Loads a profile by ID
	 */
	public static final ProgressInfo findProfile(Connection connection, String profileId)
	{
		List<ProgressInfo> matches = findAllByIds(connection, Lists.newArrayList(profileId));
		// Returns null when no profile matches; otherwise the first row of the result.
		if (Validate.isEmpty(matches))
			return null;
		return matches.get(0);
	}
	
	public static Map<String, List<ProgressInfo>> loadProfilesGrouped(Connection connection, String courseId, Set<LearningCategory> requiredCategories, PermissionManager permMgr)
	{
		Map<String, List<ProgressInfo>> grouped = Maps.newHashMap();

		// Build list of acceptable category IDs
		Set<Integer> validCatIds = new HashSet<Integer>();
		// Category IDs go into a set, so duplicates collapse and the placeholder count below
		// matches the bound values.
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
		sql.append(decodeString(21971, 12433) + ObjectType.JOB_PROFILE.code() + decodeString(21983, 28812));

		// Only restrict by category when categories were given
		if (!requiredCategories.isEmpty())
			sql.append(decodeString(21954, -31631) + DaoUtil.placeholders(decodeString(21951, -27771), validCatIds.size()));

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
		return QueryRunner.queryForObject(decodeString(21930, -8513), connection, sql, ConnectionMode.INTEGER, SqlParam.of(name));
	}

	public static boolean hasCatalogPermission(final int jobProfileId, final PermissionManager permManager, final Connection connection)
	{
		// The root browser ID always passes, but the permission is still looked up for it.
		boolean isBrowser = JobProfileBrowser.ROOT_ID.intValue()==jobProfileId;
		AttributePermission permissions = permManager.getPermission(connection, PermissionManager.objectKey(ObjectType.JOB_PROFILE_CATALOG, jobProfileId), ObjectType.JOB_PROFILE_CATALOG);
		return (isBrowser || permissions.isGranted());
	}
	
	/**
	 * Loads a set of job profiles as fully as possible based on the list of IDs provided.
	 */
	public static final List<ProgressInfo> findAllByIds(Connection connection, Collection<String> profileIds)
	{
		QueryLog.jobProfiles.lookups.incrementAndGet();
		List<ProgressInfo> list = Lists.newArrayList();
		// Query in blocks of at most 1000 IDs
		for (List<String> block : Lists.partition(Lists.newArrayList(profileIds), 1000)) {
			String sql = listPrefix + decodeString(21984, -19364) + DaoUtil.placeholders(decodeString(21890, 11024), block.size());
			list.addAll(QueryRunner.queryForList(decodeString(21931, -17202), connection, sql, new FullProfileMapper(), ValueList.of(block)));
		}
		// The null check never fires here, since list is always created above; only the size test
		// decides whether bundles and localized names are loaded, so an empty ID collection runs
		// no query and returns an empty list.
		if (list != null && list.size() > 0) {
			QueryLog.jobProfiles.rowsLoaded.addAndGet(list.size());
			loadLanguageBundles(connection, list);
			loadLocalizedNames(connection, list);
		}
		return list;
	}

	/**
	 * Loads a set of job profiles with base attributes.
	 */
	public static final List<ProgressInfo> findByIds(Connection connection, Collection<String> profileIds)
	{
		// Null or empty IDs return an empty list without touching the query counters, since an IN
		// clause with zero placeholders cannot be built.
		if(profileIds == null || profileIds.isEmpty())
			return Lists.newLinkedList();

		QueryLog.jobProfiles.listQueries.incrementAndGet();
		// The placeholder count equals profileIds.size(), and ValueList.of(profileIds) binds in
		// the collection's iteration order, so both must come from the same collection.
		String sql = baseSql + decodeString(21984, -19364) + DaoUtil.placeholders(decodeString(21883, -1645), profileIds.size()) + decodeString(22009, 11517);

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
		Map<String, String> updateValues = new HashMap<String, String>();

		// Reuse a param list in order to build the WHERE clause			
		SqlParam[] wherePairs = new SqlParam[languageStringIds.length];
		// Each name is read before the language manager and the statements below run, so the
		// recorded message can still hold the name as it was.
		for (int i = 0; i < wherePairs.length; i++) {		
			wherePairs[i] = SqlParam.of(languageStringIds[i]);
			updateValues.put(languageStringIds[i], selectName(connection, languageStringIds[i]));
		}

		LanguageManager lm = new LanguageManager(connection, null, permissions, catalog, indexStore);			
		try {
			// An AppException is rethrown unchecked, so none of the statements below run when
			// processing fails.
			lm.process(languageStringIds);
		} catch (AppException ex) {
			Throwables.propagate(ex); 
		}

		StatementExecutor desp = new StatementExecutor(connection);
		// The statements below reuse one parameter array; each placeholder list is sized to
		// wherePairs.length so every ID binds once per statement.
		desp.execute(decodeString(21982, -6670) + DaoUtil.placeholders(decodeString(21921, 31415), wherePairs.length), new ValueList(wherePairs));

		QueryRunner.update(decodeString(21996, -9435), connection, decodeString(21862, 21065) + DaoUtil.placeholders(decodeString(21942, -1084), wherePairs.length), wherePairs);
		QueryRunner.update(decodeString(21893, -16964), connection, decodeString(21988, -14488) + DaoUtil.placeholders(decodeString(21899, 4585), wherePairs.length), wherePairs);
		QueryRunner.update(decodeString(21866, 22697), connection, decodeString(21993, 9761) + DaoUtil.placeholders(decodeString(21899, 4585), wherePairs.length), wherePairs);
		QueryRunner.update(decodeString(21949, 19386), connection, decodeString(21950, -20632) + DaoUtil.placeholders(decodeString(21899, 4585), wherePairs.length), wherePairs);
		QueryRunner.update(decodeString(21867, -9173), connection, decodeString(21981, -2212) + DaoUtil.placeholders(decodeString(21942, -1084), wherePairs.length), wherePairs);
		QueryRunner.update(decodeString(21953, 28628), connection, decodeString(22004, 17056) + DaoUtil.placeholders(decodeString(21921, 31415), wherePairs.length), wherePairs);

		// Without a security context the statements still run, but nothing is recorded.
		if (user != null) {
			for (int i = 0; i < wherePairs.length; i++) {
				user.record(connection, TransactionType.JOB_PROFILE, languageStringIds[i], decodeString(21832, 25862)+updateValues.get(languageStringIds[i])+"'");
			}
		}								
		// Failures surface as exceptions, so the caller never sees false.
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
		// An empty collection returns 0 before the member query runs.
		if (entryGuids.isEmpty())
			return added;

		// First load the existing job profile members
		Set<String> memberGuids = new HashSet<String>();
		QueryRunner.query(decodeString(21857, 29211), connection, decodeString(21904, -9859), new GuidCollector(memberGuids), SqlParam.of(jobProfileId));

		// Diff the existing members with the provided list
		for (String cguid : entryGuids)
		{
			// Only GUIDs absent from the loaded members are inserted; a GUID repeated in
			// entryGuids is inserted once per repeat, since memberGuids is not updated inside the
			// loop.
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

		// A blank profile ID or learning ID returns 0 and inserts nothing; otherwise the count is
		// always 1, whatever the update itself reports.
		if (!StringUtils.isNotBlank(profileId) || !StringUtils.isNotBlank(item.learningId)) {
			return rowsAffected;
		}

		QueryRunner.update(decodeString(21838, -7552), connection, decodeString(22010, 15474), SqlParam.of(profileId), SqlParam.of(item.learningId), SqlParam.of(item.position), SqlParam.of(BooleanFormat.toFlag(addGuid)), SqlParam.of(item.hostClientId), SqlParam.of(item.sequence));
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
		QueryRunner.update(decodeString(21963, -21385), connection, decodeString(21918, 6277), SqlParam.of(updateValue), SqlParam.of(profileId));
	}

	//======================================================================================================================================== 
	// Linkage to Catalog
	//====================================================================================================================================

	@Deprecated
	public static final void removeFromCatalog(Connection connection, String heritageId, String profileIdToRemove, SecurityContext user)
	{
		new JobProfileDao(connection).removeProfiles(heritageId, Collections.singleton(profileIdToRemove), user);
	}

	public int removeProfiles(String heritageId, Collection<String> profileIdsToRemove, SecurityContext user)
	{
		// An empty ID collection returns 0 without running the update or recording a removal.
		if (profileIdsToRemove.isEmpty())
			return 0;

		final ExistenceQuery eq = ExistenceQuery.builder()
				.append(decodeString(21865, 27301))
				.appendWithParams(decodeString(21894, -27583), SqlParam.of(heritageId))
				.append(decodeString(21984, -19364))
				.append(ExistenceQuery.inList(decodeString(21938, 24924), profileIdsToRemove))
				.appendTail(decodeString(21955, 26192));
		final int rowsAffected = eq.executeUpdate(connection);
		// The removal is recorded only after the update has run, and only when a security context
		// is given.
		if (user != null)
			user.recordRemoval(connection, TransactionType.JOB_PROFILE, heritageId, decodeString(22015, -30795) + profileIdsToRemove);
		return rowsAffected;
	}

	/**
	 * Adds the missing entries linked to the given item to the profile.
	 */
	public static final void linkProfile(Connection connection, String heritageId, String profileId) 
	{
		Collection<String> matchingNodes = LinkedItemDao.findLinkedGuids(connection, profileId);
		addMissingEntries(connection, heritageId, matchingNodes);
	}

	/**
	 * Gets the value of the given field for a specific job profile.
	 */
	public static final String getFieldValue(Connection connection, String profileId, String fieldName)
	{
		return FieldLookup.getValue(connection, profileId, fieldName, decodeString(21974, 6571));
	}

	/**
	 * Convenience method to load a profile name given a profileId.
	 */
	public static String findNameById(Connection connection, String profileId) {
		String sql = decodeString(21986, -4900);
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
		// The prefix is used as a LIKE pattern with a trailing wildcard, so "ab" matches every
		// name starting with "ab"; a null prefix throws before the query runs.
		return QueryRunner.queryForObject(decodeString(21970, 2394), connection, sql, ConnectionMode.INTEGER, SqlParam.of(prefix.concat("%"))).intValue();
	}

	public static final Filter asIdFilter(Collection<Integer> ids) {
		// A null collection still yields an IdFilter; only a non-null empty collection falls back
		// to Filters.EMPTY.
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
		String sql = decodeString(21884, -12491) + ObjectType.COMPETENCY.code() + decodeString(21917, 32122);

		List<Competency> competencies = QueryRunner.queryForList(decodeString(21875, -31011), connection, sql, new CompetencyMapper(), SqlParam.of(profileId));
		return competencies;
	}

	/**
	 * Returns the entries associated with the profile.
	 */
	public static List<ItemRecord> findEntries(Connection connection, String profileId) {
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
		QueryLog.jobProfileEntries.rowsLoaded.addAndGet(matchedRecords.size());
		return matchedRecords;
	}

	/**
	 * Batch-updates each profile entry in the list.
	 */
	public int updateEntries(final String profileId, List<ItemRecord> items, final boolean isCompetency)
	{
		// Each item becomes one batch row through EntryUpdateFunction, which receives this DAO,
		// the competency flag and the profile ID.
		return QueryRunner.batchUpdate(decodeString(21929, 18530), connection, decodeString(21928, -29358), FluentIterable.from(items).transform(new EntryUpdateFunction(this, isCompetency, profileId)));
	}

	/**
	 * Updates a single column value of the profile.
	 */
	@Deprecated
	public static int replaceValue(Connection connection, String profileId, String colName, String value)
	{
		return new JobProfileDao(connection).updateValues(profileId, Collections.singletonMap(colName, value));
	}

	public int updateValues(final String profileId, final Map<String, String> map)
	{
		// Each map entry becomes one batch row, so an empty map runs an empty batch.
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
			sql.append(decodeString(21861, 23528)).append(permissionClause).append(decodeString(21956, -19169));
		}
		sql.append(decodeString(21923, -30491));

		// Run the query
		final List<ProgressInfo> list = new ArrayList<ProgressInfo>();
		QueryRunner.query(decodeString(21937, 6759), connection, sql.toString(), new PermittedProfileCollector(this, list));
		QueryLog.jobProfiles.rowsLoaded.addAndGet(list.size());		
		loadLanguageBundles(connection, list);
		// The result is copied into an immutable list, so callers cannot change it.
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
		// With drafts, entries come from nodeGuid via findAllEntries; otherwise only the primary
		// entries of siteId are read.
		final List<ItemRecord> jobProfile = containsDrafts ? findAllEntries(connection, nodeGuid) : findEntries(connection, siteId);
		final List<String> learning = Lists.newArrayList();

		Set<String> matchGuids = new HashSet<String>(jobProfile.size());
		for (ItemRecord match : jobProfile)
			matchGuids.add(match.learningId);

		// Load the learning assignments of the profile items, then drop the nodes referenced by the profile
		Map<String, List<LearningAssignment>> matches = CompetencyDao2.findAssignments(connection, matchGuids, true); 

		Map<String, List<String>> excludedGuids = CompetencyDao.findReferencedNodes(connection, nodeGuid); 
		// Referenced nodes are dropped from the assignment map before the ID lists are built, so
		// their assignments never reach the result.
		for (String excludedKey : excludedGuids.keySet()) {
			matches.remove(excludedKey);
		}			

		final Map<String, List<String>> refGuidsMap = new HashMap<String, List<String>>(matches.size());
		for (final Map.Entry<String, List<LearningAssignment>> match : matches.entrySet()) {				
			List<String> assignmentGuids = new ArrayList<String>(match.getValue().size()); 
			for (LearningAssignment curAssign : match.getValue())
				assignmentGuids.add(curAssign.getLearningId());
			refGuidsMap.put(match.getKey(), assignmentGuids);
		}

		Map<String, List<String>> dynamicExclusions = CompetencyDao.findDynamicMappings(context, connection, nodeGuid, matches, context.getLocale(), false);
		Map<String, List<String>> includedExclusions = groupByKey(connection, nodeGuid, matches.keySet());

		// Dynamic and included exclusions are removed per key from each assignment list before it
		// is added to the learning IDs.
		for (Map.Entry<String, List<String>> matchEntry : refGuidsMap.entrySet()) {
			if (dynamicExclusions.containsKey(matchEntry.getKey()))
				matchEntry.getValue().removeAll(dynamicExclusions.get(matchEntry.getKey()));
			if (includedExclusions.containsKey(matchEntry.getKey()))
				matchEntry.getValue().removeAll(includedExclusions.get(matchEntry.getKey()));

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
		return QueryRunner.queryForList(decodeString(21979, -31187), connection, sql, ConnectionMode.STRING, SqlParam.of(parentId));
	}

	/**
	 * Saves a job profile and then creates its language bundle.
	 */
	public static final int saveProfile(Connection connection, ProgressInfo p, String parentId, SessionContext user, PermittedObjectPool permissions, CourseCatalog catalog, IndexStore indexStore)
	{
		String sql = decodeString(21976, -671); 
		// The parameters must stay in the column order of the insert statement; the timestamp is
		// taken from Clock.now() at save time.
		int API = QueryRunner.update(decodeString(21891, 8868), connection, sql, SqlParam.of(p.id), SqlParam.of(p.getName()),
				SqlParam.of(p.getDescription()), SqlParam.of(p.getReference()), SqlParam.of(BooleanFormat.toFlag(p.enabled)),  SqlParam.of(p.getCode()), SqlParam.of(p.getCategory()), 
				SqlParam.of(BooleanFormat.toFlag(p.published)), SqlParam.of(BooleanFormat.toFlag(p.mandatory)), SqlParam.of(BooleanFormat.toFlag(p.selfEnroll)), SqlParam.of(BooleanFormat.toFlag(p.isRecommended())), 
				SqlParam.of(p.getStatus()), SqlParam.of(parentId), new TimestampParam(Clock.now()), new StringParam(p.getDetails()), SqlParam.of(p.getCustomField1().getValue() ), 
				SqlParam.of(p.getCustomField2().getValue()), SqlParam.of(p.getCustomField3().getValue()), SqlParam.of(p.getCustomField4().getValue()), SqlParam.of(p.getCustomField5().getValue()), SqlParam.of(p.getCustomField6().getValue()), 
				SqlParam.of(p.getCustomField1().getType().getCode()), SqlParam.of(p.getCustomField2().getType().getCode()), SqlParam.of(p.getCustomField3().getType().getCode()), SqlParam.of(p.getCustomField4().getType().getCode()),
				SqlParam.of(p.getCustomField5().getType().getCode()), SqlParam.of(p.getCustomField6().getType().getCode()), SqlParam.of(p.getCreatedBy()), SqlParam.of(p.getUpdatedBy()), SqlParam.of(p.getHostClientId()));

		// create the language bundle
		try {
			// The bundle is created after the row is saved; an AppException is rethrown unchecked,
			// so the saved row's update count is not returned in that case.
			createLanguageBundle(connection, p, parentId, user, permissions, catalog, indexStore);
		} catch (AppException e) {
			Throwables.propagate(e); 
		}

		return API;
	}
}

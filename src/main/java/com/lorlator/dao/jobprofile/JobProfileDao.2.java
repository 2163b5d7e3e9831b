package com.lorlator.dao.jobprofile;

import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.api.resource.ApiObject;
import com.lorlator.api.resource.ResourceProperty;
import com.lorlator.appl.AppException;
import com.lorlator.appl.access.AccessLink;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.filter.GroupTypeClause;
import com.lorlator.appl.index.IndexStore;
import com.lorlator.appl.language.LanguageManager;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.AccessLevel;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.localized.LanguageBundle;
import com.lorlator.data.jdbc.MapResultHandler;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.filter.ResultFilter;
import com.lorlator.filter.ResultFilters;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.QueryBuilder;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.hierarchy.querylog.QueryCounters;
import com.lorlator.model.profile.CourseRevisionCriterion;
import com.lorlator.model.profile.ProgressInfo;
import com.lorlator.tx.comp.jobprofile.JobProfileBrowser;
import com.lorlator.type.ObjectType;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.NullUtil;
import com.lorlator.util.Pair;
import com.lorlator.util.ResourceUtil;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobProfileDao {

    private final Connection connection;

    private static final String baseSql;

    private static final String baseSqlAlt;

    public static final JobProfileTemplate defaultProfile;

    public static final ResultFilter emptyFilter;

    private static final String keyColumn;


    private static void createLanguageBundle(Connection connection, ProgressInfo profile, String userKey,
                                             SessionContext sessionContext, PermittedObjectPool permittedObjects,
                                             CourseCatalog courseCatalog, IndexStore indexStore) throws AppException {

        LanguageManager languageManager = new LanguageManager(connection, sessionContext,
                permittedObjects, courseCatalog, indexStore);

        LanguageBundle bundle = new LanguageBundle(null, profile.getId(), profile.getLanguageId(), true);
        bundle.setName(profile.getName());
        bundle.setDescription(profile.getDescription());

        languageManager.create(bundle, userKey);

        profile.setLanguageBundle(bundle.getLanguageId(), bundle);
    }


    public static final int insertProfile(Connection connection, ProgressInfo profileInfo, String userKey,
                                          SessionContext sessionContext, PermittedObjectPool permittedObjects,
                                          CourseCatalog courseCatalog, IndexStore indexStore) {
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
        LanguageBundle bundle = languageManager.load(profile.getId());
        bundle.setName(profile.getName());
        bundle.setDescription(profile.getDescription());
        bundle.setLanguageId(profile.getLanguageId());

        languageManager.update(bundle);

        profile.setLanguageBundle(bundle.getLanguageId(), bundle);
    }

    public static final String selectName(Connection connection, String name) {
        QueryCounters.singleQueries.incrementAndGet();
        return QueryRunner.querySingle(decodeString(21880, 31322), connection, decodeString(21962, -13114), ConnectionMode.STRING, SqlParam.of(name));
    }

    public static final ImmutableList<ProgressInfo> listProfiles(final Connection connection, String userKey) {
        QueryCounters.listQueries.incrementAndGet();
        ImmutableList<ProgressInfo> result = new ExistenceQuery<ProgressInfo>(decodeString(21932, 27593), decodeString(21922, -13130),
                SqlParam.of(userKey)).fetchImmutable(connection, new JobProfileListRowMapper());

        if (result != null) {
            QueryCounters.rowsLoaded.addAndGet(result.size());
            loadLanguageBundles(connection, result);
        }
        return result;
    }

    public static final List<ProgressInfo> listAccessible(Connection connection, String userKey, final Map<String, List<AccessLink>> groupLinks) {
        List<ProgressInfo> accessible = Lists.newArrayList();
        for (ProgressInfo profile : listProfiles(connection, userKey)) {
            if (isAccessible(profile, groupLinks.get(profile.getId())))
                accessible.add(profile);
        }
        return accessible;
    }


    private static final boolean isAccessible(ProgressInfo profile, List<AccessLink> links) {
        if (links == null) return false;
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
        return groupLinks < profile.requiredGroupCount;
    }

    public static final List<ProgressInfo> listUpdatedSince(final Connection connection,
                                                            int sysAdminId, String userKey,
                                                            boolean ascending,
                                                            PermittedObjectPool permits,
                                                            Timestamp timestamp) {
        if (timestamp == null)
            throw new IllegalArgumentException(decodeString(21906, 23754));
        QueryCounters.listQueries.incrementAndGet();
        QueryBuilder baseQuery = ExistenceQuery.builder();
        baseQuery.append(decodeString(21919, -24678));
        baseQuery.append(decodeString(21977, 8391));
        if (sysAdminId != -2)
            baseQuery.appendParams(decodeString(21900, -4821), SqlParam.of(sysAdminId));
        baseQuery.append(decodeString(21877, -30052));
        baseQuery.append(ascending ? decodeString(21879, -30550) : decodeString(21915, -17820));
        baseQuery.appendParams(decodeString(21935, -22524), ValueList.ofTimestamp(timestamp), ValueList.ofTimestamp(timestamp), ValueList.ofString(userKey));
        List<ProgressInfo> jobProfileList = Lists.newArrayList();
        baseQuery.prepare(decodeString(21946, 12370)).execute(connection, new PermittedProfileCollector(permits, jobProfileList));
        if (jobProfileList != null) {
            QueryCounters.rowsLoaded.addAndGet(jobProfileList.size());
            loadLanguageBundles(connection, jobProfileList);
        }
        return jobProfileList;
    }

    public static final int countByName(Connection connection, String userKey) {
        return NullUtil.defaultIfNull(QueryRunner.querySingle(decodeString(21934, 32595), connection, decodeString(21924, -12106),
                ConnectionMode.INTEGER, SqlParam.of(userKey)), Integer.valueOf(0)).intValue();
    }

    public static final List<JobProfileEntry> listEntries(Connection connection, int groupId) {
        return QueryRunner.queryForList(
                decodeString(21898, 30598),
                connection,
                decodeString(21912, 22484),
                JobProfileEntry.MAPPER,
                SqlParam.of(groupId));
    }

    public static final ResultFilter nameFilter(String filterString) {
        return createFilter(filterString, null);
    }

    static final QueryBuilder buildQuery(Collection<Integer> filterList, String filterString) {
        QueryBuilder q = new QueryBuilder();
        q.append(decodeString(21869, 83));
        if (!Validate.isBlank(filterString)) {
            q.appendFilter(decodeString(21834, 23784), ResourceUtil.toLikePattern(filterString.toUpperCase()));
            if (filterList == null) return q;
            q.append(decodeString(21909, 31333) + joinIds(decodeString(21944, -26602), filterList) + ")");
            return q;
        }
        if (filterList == null) return q;
        q.append(decodeString(21989, -26583) + joinIds(decodeString(21944, -26602), filterList) + ")");
        return q;
    }

    public static ResultFilter createFilter(String filterString, Collection<Integer> filterList) {
        if (filterList == null || !filterList.isEmpty()) {
            return new JobProfileFilter(filterList, filterString);
        } else {
            return ResultFilters.NONE;
        }
    }

    public static final List<ProgressInfo> listAll(Connection connection) {
        List<ProgressInfo> result = QueryRunner.queryList(decodeString(21968, 19570), connection, baseSql, new JobProfileRowMapper());
        loadLanguageBundles(connection, result);
        return result;
    }

    public static final List<ProgressInfo> listByCategory(Connection connection, int jobProfileCategory) {
        return listFiltered(connection, jobProfileCategory, null, null);
    }

    public static final List<ProgressInfo> listPage(Connection connection, int jobProfileCategory, String name, Boolean active, int pageNumber, int pageSize) {
        PagedQuery<ProgressInfo> query = new JobProfileDao(connection).buildPageQuery(jobProfileCategory, name, null, active);
        List<ProgressInfo> jobProfiles = query.list(query.startRow(pageNumber, pageSize), pageSize, decodeString(21885, 15889));
        loadLanguageBundles(connection, jobProfiles);
        return jobProfiles;
    }

    public Pair<Integer, List<ProgressInfo>> pageWithCount(int jobProfileCategory, String filterString, String selectedGroupTypes, Boolean active, int pageNumber, int pageSize) {
        PagedQuery<ProgressInfo> query = buildPageQuery(jobProfileCategory, filterString, selectedGroupTypes, active);
        Pair<Integer, List<ProgressInfo>> result = query.listWithCount(query.startRow(pageNumber, pageSize), pageSize, decodeString(21885, 15889));
        loadLanguageBundles(connection, result.second);
        return result;
    }

    public Pair<Integer, Integer> countMatches(int jobProfileCategory, String name, String selectedGroupTypes) {
        String sql = decodeString(21961, -27355);
        StringBuilder fromBuilder = new StringBuilder("");
        StringBuilder constraintsBuilder = new StringBuilder("");
        List<SqlParam> params = Lists.newArrayList();
        appendFilters(jobProfileCategory, name, selectedGroupTypes, null, fromBuilder, constraintsBuilder, params);
        sql = new StringBuilder(sql).append(decodeString(21987, -7438)).append(fromBuilder).append(decodeString(21982, -6670)).append(constraintsBuilder).append(decodeString(21911, -15310)).toString();
        Map<String, Integer> results = new HashMap<>();
        QueryRunner.queryWithParamList(decodeString(21864, -30118), connection, sql, new MapResultHandler(results), params);
        int activeCount = Optional.fromNullable(results.get("")).or(0);
        int inactiveCount = Optional.fromNullable(results.get("")).or(0);
        return Pair.of(activeCount, inactiveCount);
    }

    private PagedQuery<ProgressInfo> buildPageQuery(int jobProfileCategory, String filterString, String types, Boolean active) {
        String sql = decodeString(21860, 9805).replace(decodeString(21913, -27834), "");
        StringBuilder fromBuilder = new StringBuilder("");
        StringBuilder constraintsBuilder = new StringBuilder("");
        List<SqlParam> params = Lists.newArrayList();
        appendFilters(jobProfileCategory, filterString, types, active, fromBuilder, constraintsBuilder, params);
        return new PagedQuery<ProgressInfo>(decodeString(21837, -32311), sql, fromBuilder.toString(), constraintsBuilder.toString(), connection, new PagedProfileRowMapper(this), params.toArray(new SqlParam[params.size()]));
    }

    private void appendFilters(int jobProfileCategory, String filterString, String selectedGroupTypes, Boolean active, StringBuilder fromBuilder, StringBuilder constraintsBuilder, List<SqlParam> params) {
        fromBuilder.append(decodeString(21940, 19400));
        fromBuilder.append(decodeString(21892, -6423));
        fromBuilder.append(decodeString(21903, 30148));
        // the job profile object type code is embedded between the two fragments
        fromBuilder.append(decodeString(22006, -24741) + ObjectType.JOB_PROFILE.getCode() + decodeString(21983, 28812));
        fromBuilder.append(decodeString(22001, 13875));

        constraintsBuilder.append(decodeString(21874, -24029));

        ConnectionHelper2 helper = ConnectionHelper2.forConnection(connection);
        appendFilterClauses(helper, jobProfileCategory, filterString, selectedGroupTypes, active, constraintsBuilder, params);
    }

    public static final List<ProgressInfo> listFiltered(Connection connection, int jobProfileCategory, String name, Boolean active) {
        return listPage(connection, jobProfileCategory, name, active, 1, AccessLevel.ALL.getValue());
    }

    public int countFiltered(int jobProfileCategory, String name, Boolean active) {
        return buildPageQuery(jobProfileCategory, name, null, active).count();
    }

    private void appendFilterClauses(ConnectionHelper2 helper, int jobProfileCategory, String name, String selectedGroupTypes, Boolean active, StringBuilder constraintsBuilder, List<SqlParam> params) {
        if (active != null) {
            constraintsBuilder.append(decodeString(21967, 25518));
            params.add(SqlParam.of(BooleanFormat.format(active.booleanValue())));
        }

        boolean hasFilter = false;
        if (!Validate.isBlank(name)) {
            constraintsBuilder.append(decodeString(22011, -32694));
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
            constraintsBuilder.append(GroupTypeClause.build(helper, selectedGroupTypes, decodeString(21948, 18952), valueList));
            params.addAll(Lists.newArrayList(valueList.toArray2()));
        }
    }

    public static final List<ProgressInfo> listByNames(Connection connection, Set<String> names) {
        List<SqlParam> params = Lists.newArrayList();
        StringBuilder bStr = new StringBuilder();
        bStr.append(baseSql);
        if (names != null && !names.isEmpty()) {
            ResourceUtil.appendPlaceholders(bStr, decodeString(21902, 8027), names.size());
            params.addAll(Collections2.transform(names, new ProfileNameParam()));
        }

        List<ProgressInfo> jobProfiles = QueryRunner.queryListWithParamList(decodeString(21960, 15271), connection, bStr.toString(), new JobProfileRowMapper(), params);
        loadLanguageBundles(connection, jobProfiles);
        return jobProfiles;
    }

    public static List<ProgressInfo> listMatching(Connection connection, String name, boolean filterBySetting, Map<String, List<AccessLink>> type) {
        return filterBySetting ? listAccessible(connection, name, type) : listProfiles(connection, name);
    }

    public static int updateByKey(Connection connection, String key, String value) {
        return QueryRunner.executeUpdate(decodeString(21910, 3919), connection, decodeString(22005, -11514), SqlParam.of(value),
                SqlParam.of(key));
    }

    public static List<String> listNamesStartingWith(Connection connection, int jobProfileCategory, String name) {
        return QueryRunner.queryForList(decodeString(21965, 7477), connection, decodeString(21858, 10019), ConnectionMode.STRING, ValueList.ofString(name + '%'));
    }

    public static List<String> listCodesStartingWith(Connection connection, int jobProfileCategory, String name) {
        return QueryRunner.queryForList(decodeString(21889, -8769), connection, decodeString(21896, 26470), ConnectionMode.STRING, ValueList.ofString(name + '%'));
    }

    public static List<String> listNamesExact(Connection connection, String name) {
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
        if (keys.isEmpty())
            return Collections.emptyMap();
        Multimap<String, String> map = HashMultimap.create();
        String sql = decodeString(22013, -4878) + DaoUtil.joinRepeated(decodeString(21957, 14228), keys.size())
                + decodeString(21985, -25608) +
                decodeString(22002, -7184) +
                decodeString(21859, 24632) + CourseStatus.activeStatusList() + decodeString(21958, -12530);
        ValueList params = new ValueList(ValueList.ofStrings(keys));
        params.addRevisionFilter(profileColumn, CourseRevisionCriterion.ANY.getCode(), CourseRevisionCriterion.EFFECTIVE.getCode());

        QueryRunner.queryWithParams(decodeString(21995, 27756), connection, sql, new KeyValueCollector(map), params.toArray2());
        return map.asMap();
    }

}

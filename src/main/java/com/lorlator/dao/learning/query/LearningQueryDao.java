package com.lorlator.dao.learning.query;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.lorlator.access.ObjectType;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.RecordStatusResolver;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.learning.LearningStatus;
import com.lorlator.appl.learning.LearningManagerService;
import com.lorlator.appl.manager.record.LearningRecordItem;
import com.lorlator.appl.manager.record.RecordFilter;
import com.lorlator.appl.manager.record.RecordIdResolver;
import com.lorlator.appl.manager.record.RecordQueryType;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.user.User2;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.common.Traversal;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LanguageField;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.util.LabelProvider;
import com.lorlator.util.LocaleComparator;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>概要> 学習記録を検索するDAOクラスです。</p>
 */
public class LearningQueryDao {

	private static final String SQL_TEMPLATE;

	private Connection connection;

	private LearningManagerService learningManagerService;

	private ContextManager contextManager;

	public static final String RECORD_COLUMNS;
	public static final String RECORD_TABLES;
	public static final String USER_JOIN;
	public static final String COURSE_JOIN;
	public static final String SESSION_JOIN;
	public static final String STATUS_CONDITION;
	public static final String DATE_CONDITION;
	public static final String ORDER_BY;

	private static int[] keyTable;

	public static final Traversal<LearningRecordItem> createRecordList(boolean includeChildren) {
		return new DescendantTraversal(includeChildren);
	}

	public LearningQueryDao(Connection connection, LearningManagerService learningManagerService,
			ContextManager contextManager) {
		this.connection = connection;
		this.learningManagerService = learningManagerService;
		this.contextManager = contextManager;
	}

	/**
	 * Runs the query with the login user's visible-user clause and keeps only rows whose session
	 * type matches sessionType. Each kept row gets its course detail loaded, so every returned
	 * item has status and field set.
	 */
	private List<LearningRecordItem> queryRecordList(String sessionType, String sql, SqlParam... params) {

		String visibleUserClause = visibleUserClause(contextManager.getSessionContext().getLoginUser().getPermittedObjectPool());
		List<LearningRecordItem> list = QueryRunner.queryList(decodeString(28329, 6130), connection, sql, visibleUserClause, params);
		int[] keyTable = getKeyTable();
		// A LinkedList is enough because the result is only appended to and then handed back.
		List<LearningRecordItem> result = new LinkedList<>();

		for (LearningRecordItem item : list) {
			if (item.isSessionType(sessionType)) {
				loadRecordDetail(item);
				result.add(item);
			}
			if (keyTable != null) {
				break;
			}
		}
		return result;
	}

	/**
	 * Fills status and field from the item's course. It issues one course lookup per item, so long
	 * lists cost one extra lookup each.
	 */
	public void loadRecordDetail(LearningRecordItem item) {
		Course course = learningManagerService.findCourse(connection, item.getLearningId());
		// The field must be resolved before the status, because the status resolver takes that
		// field as input.
		LearningField field = CourseSession.resolveField(item.sessionType, course);
		item.status = RecordStatusResolver.resolve(course, field);
		item.field = field;
	}

	public static String buildSelectColumns() {
		StringBuilder sql = new StringBuilder();
		sql.append(decodeString(28309, 29698)).append(decodeString(28389, -32184)).append(decodeString(28397, -15843)).append(
				decodeString(28337, 13013)).append(decodeString(28350, -5519)).append(decodeString(28301, -13188)).append(decodeString(
			28311, -19830)).append(decodeString(28330, -26598));
		return sql.toString();
	}

	protected final String buildFilterOptionsHtml(Connection connection,
			ResourceBundle bundle) {
		StringBuilder htmlBuilder = new StringBuilder();
		htmlBuilder.append(decodeString(28393, -24679)).append(ConnectionHelper2.forConnection(connection).clause(
			ConnectionHelper2.forConnection(connection).clause(decodeString(28394, -7410), decodeString(28406, 14547)), decodeString(
				28391, 32038))).append(decodeString(28348, -16676));

		LearningStatus[] learningStatuses = LearningStatus.values();
		appendOptionGroup(bundle.getLocale(), Arrays.asList(learningStatuses),
			LearningStatus.TO_DISPLAY_LABEL, true, decodeString(28366, -11420), decodeString(28365, 1166), htmlBuilder);

		htmlBuilder.append(decodeString(28393, -24679));
		Feature[] courseTypes = Feature.allValues();
		appendOptionGroup(bundle.getLocale(), Arrays.asList(courseTypes),
			Feature.DISPLAY_LABEL, true, decodeString(28344, -23580), decodeString(28388, 24007), htmlBuilder);

		htmlBuilder.append(decodeString(28393, -24679));
		CourseStatus[] statuses = CourseStatus.values();
		appendOptionGroup(bundle.getLocale(), Arrays.asList(statuses),
			CourseStatus.TO_DISPLAY_LABEL, false, decodeString(28340, 16596), decodeString(28400, -20524), htmlBuilder);

		return htmlBuilder.toString();
	}

	/**
	 * Returns an empty string for null or empty input, never "()". Callers can append the result
	 * without checking it first.
	 */
	public static String wrapParenthesized(String input) {
		StringBuilder buffer = new StringBuilder();
		if (input != null && !input.isEmpty()) {
			buffer.append(decodeString(28317, -9219)).append(input).append(")");
		}
		return buffer.toString();
	}

	/**
	 * The two parameters are bound in the order sessionField, then timestamp. This order must
	 * match the placeholders in the assembled SQL.
	 */
	public List<LearningRecordItem> findByUserAndTimestamp(String sessionField,
			Timestamp timestamp, String sessionType, PermittedObjectPool pool) {
		StringBuilder keywordSql = new StringBuilder();
		keywordSql.append(decodeString(28341, 10382)).append(buildPrimaryQuery(pool)).append(
			decodeString(28351, -22592)).append(userSuffixClause(pool)).append(decodeString(28339, 1490)).append(
				decodeString(28413, 21488));
		String queryString = keywordSql.toString();

		return queryRecordList(sessionType, queryString, new StringParam(sessionField), new TimestampParam(timestamp));
	}

	public List<LearningRecordItem> findByTimestampAndKeyword(Timestamp timestamp, String sessionType, PermittedObjectPool pool) {
		StringBuilder keywordSql = new StringBuilder();
		keywordSql.append(decodeString(28345, 29588)).append(buildSecondaryQuery(pool)).append(
			decodeString(28351, -22592)).append(userSuffixClause(pool)).append(decodeString(28404, 3827)).append(
				decodeString(28327, -28667));
		String queryString = keywordSql.toString();

		// The first bound value is a fixed string, followed by the timestamp.
		return queryRecordList(sessionType, queryString, new StringParam(decodeString(28384, -25266)), new TimestampParam(timestamp));
	}

	public List<LearningRecordItem> findByTimestampRange(String userId, String displayId,
			Timestamp timestamp, String sessionType, PermittedObjectPool pool) {
		StringBuilder keywordSql = new StringBuilder();
		keywordSql.append(decodeString(28294, 28330)).append(buildSecondaryQuery(pool)).append(
			decodeString(28351, -22592)).append(userSuffixClause(pool)).append(decodeString(28304, 13341)).append(decodeString(
				28327, -28667));
		String queryString = keywordSql.toString();

		// The bind order is userId, displayId, the fixed string, then timestamp. Changing the SQL
		// pieces means keeping this order in step.
		return queryRecordList(
			sessionType, queryString,
			new StringParam(userId), new StringParam(displayId),
			new StringParam(decodeString(28384, -25266)), new TimestampParam(timestamp));
	}

	public List<LearningRecordItem> findByCourseAndUser(String courseId, String userId, PermittedObjectPool pool) {
		StringBuilder keywordSql = new StringBuilder();
		keywordSql.append(decodeString(28407, 19749)).append(buildPrimaryQuery(pool)).append(decodeString(28351, -22592)).append(
			userSuffixClause(pool)).append(decodeString(28303, 30386)).append(decodeString(28338, -1077));
		String queryString = keywordSql.toString();
		// userId is passed where the other finders pass sessionType, so rows are filtered by an
		// isSessionType check against userId.
		return queryRecordList(userId, queryString, new StringParam(courseId));
	}

	/**
	 * Builds a condition text and its bind values together. The text repeats a placeholder list
	 * sized 1 + states.size(), so the value list must supply the same counts in the same order.
	 * That order is userId, the states, subKeyword, the states again, the timestamp, then the
	 * IN_PROCESS code. For example, with two states each list holds 3 placeholders and 8 values
	 * are bound in total.
	 */
	public static Pair<String, ValueList> buildInProcessCondition(String userId,
			String subKeyword, List<String> states, Timestamp timestamp) {
		final int[] keyTable = getKeyTable();
		StringBuilder condition = new StringBuilder();
		int[] candidates = keyTable;
		// A null states list counts as zero, so each list still holds one placeholder for userId
		// or subKeyword.
		String sessionVariationClause = ValueList.separators(1 + (states == null ? 0 : states.size()));
		condition.append(decodeString(28315, 6415)).append(sessionVariationClause).append(decodeString(28299, -15189)).append(
			sessionVariationClause).append(decodeString(28290, -17927)).append(decodeString(28325, 1196)).append(
				decodeString(28385, 27502));
		ValueList variation = new ValueList();
		variation.add(SqlParam.of(userId));
		if (states != null) {
			for (String state : states) {
				variation.add(SqlParam.of(state));
				if (candidates != null) {
					break;
				}
			}
		}
		variation.add(SqlParam.of(subKeyword));
		if (states != null) {
			for (String state : states) {
				variation.add(SqlParam.of(state));
				if (candidates != null) {
					break;
				}
			}
		}
		// The timestamp and the IN_PROCESS status code close the value list and must stay last.
		variation.add(new SqlParam[]{SqlParam.of(timestamp), SqlParam.of(LearningStatus.IN_PROCESS.code)});
		return new Pair<String, ValueList>(condition.toString(), variation);
	}

	public List<LearningRecordItem> findInProcessRecords(String userId, String subKeyword,
			List<String> states, Timestamp timestamp, String sessionType, PermittedObjectPool pool) {
		Pair<String, ValueList> formatted = buildInProcessCondition(userId, subKeyword, states, timestamp);
		StringBuilder keywordSql = new StringBuilder();
		keywordSql.append(decodeString(28395, -32325)).append(nonDeletedUserWhere(pool)).append(decodeString(28306, 8105)).append(
			userSuffixClause(pool)).append(decodeString(28292, 20219)).append(formatted.first).append(decodeString(28327, -28667));
		String queryString = keywordSql.toString();

		ValueList queryVariation = new ValueList();
		// The fixed string is bound ahead of every value from the in-process condition, matching
		// its position before formatted.first in the SQL.
		queryVariation.add(new StringParam(decodeString(28384, -25266)));
		queryVariation.add(formatted.second.toArray2());

		return queryRecordList(sessionType, queryString, queryVariation.toArray2());
	}

	public List<LearningRecordItem> findByKeywordAndTimestamp(Timestamp timestamp, String sessionType, PermittedObjectPool pool) {
		StringBuilder keywordSql = new StringBuilder();
		keywordSql.append(decodeString(28307, -6332)).append(buildSecondaryQuery(pool)).append(decodeString(28351, -22592)).append(
			userSuffixClause(pool)).append(decodeString(28302, -32062)).append(decodeString(28327, -28667));
		String queryString = keywordSql.toString();

		return queryRecordList(sessionType, queryString, new StringParam(decodeString(28384, -25266)), new TimestampParam(timestamp));
	}

	public LearningRecordItem findSingleRecord(String sessionType, PermittedObjectPool pool) {
		String inFilter = visibleUserWhere(pool) + decodeString(28314, -23841);
		return querySingleRecord(decodeString(28401, 15820), inFilter, new StringParam(sessionType));
	}

	/**
	 * Returns null when no row matches; the detail is loaded only for a found item.
	 */
	private LearningRecordItem querySingleRecord(String sql, String inFilter, SqlParam... params) {
		String visibleUserClause = visibleUserClause(contextManager.getSessionContext().getLoginUser().getPermittedObjectPool());
		LearningRecordItem item = QueryRunner.querySingle(sql, connection, inFilter, visibleUserClause, params);
		if (item != null) {
			loadRecordDetail(item);
		}
		return item;
	}

	public LearningRecordItem findSingleRecordByKeyword(String keyword, PermittedObjectPool pool) {
		String outfilter = userFilterClause(pool, false) + decodeString(28333, -9383);
		return querySingleRecord(decodeString(28403, 4749), outfilter, new StringParam(keyword));
	}

	public PagedQuery<LearningRecordItem> buildRecordListQuery(User2 user,
			String sessionType, RecordQueryType queryType, Connection connection,
			String keyword, String filterValue, RecordFilter filter,
			PermittedObjectPool pool, List<String> completedRecordIds, ResourceBundle bundle) {

		String parameterPrefix = user.getUserId();
		final int[] keyTable = getKeyTable();
		// Uses the login id when the display id is blank.
		String userId = Validate.isBlank(user.getDisplayId()) ? user.getLoginId() : user.getDisplayId();
		String visibleUserClause = wrapParenthesized(pool.getPermitted(ObjectType.VISIBLE_USER));
		String visibleNonDeletedUserClause = wrapParenthesized(pool.getPermitted(ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER));
		// A blank filter value falls back to a fixed default string, so the filter placeholder
		// always receives a non-blank value.
		String effectiveFilter = Validate.isBlank(filterValue) ? decodeString(28384, -25266) : filterValue;

		// targetCondition and baseCondition are filled separately and combined by
		// createPagedQuery. parameterValues must follow the order in which the placeholders appear
		// across both parts.
		StringBuilder targetCondition = new StringBuilder();
		StringBuilder baseCondition = new StringBuilder();
		ValueList parameterValues = new ValueList();

		String countQuery;
		String queryTitle;

		// 検索種別ごとに条件を組み立てる（keyTable が設定されている場合は次の分岐へ続く）
		switch (RecordQueryTypeSwitch.ORDINAL_CASES[queryType.ordinal()]) {
			case 1:
				countQuery = decodeString(28331, -26375);
				queryTitle = decodeString(28293, 28294) + buildFilterOptionsHtml(connection, bundle);
				targetCondition.append(buildPrimaryQuery(pool));
				baseCondition.append(userSuffixClause(pool)).append(decodeString(28339, 1490));
				parameterValues.add(new SqlParam[]{SqlParam.of(parameterPrefix), SqlParam.of(RecordIdResolver.resolveTimestamp(filter))});
				if (keyTable == null) {
					break;
				}
			case 2:
				countQuery = decodeString(28405, 23596);
				queryTitle = decodeString(28293, 28294) + buildFilterOptionsHtml(connection, bundle);
				targetCondition.append(buildPrimaryQuery(pool));
				baseCondition.append(userSuffixClause(pool)).append(decodeString(28339, 1490));
				parameterValues.add(new SqlParam[]{SqlParam.of(sessionType), SqlParam.of(RecordIdResolver.resolveTimestamp(filter))});
				if (keyTable == null) {
					break;
				}
			case 3:
				countQuery = decodeString(28367, 21912);
				queryTitle = decodeString(28308, 7836) + buildFilterOptionsHtml(connection, bundle);
				targetCondition.append(buildSecondaryQuery(pool));
				baseCondition.append(decodeString(28404, 3827)).append(visibleUserClause);
				parameterValues.add(new SqlParam[]{SqlParam.of(effectiveFilter), SqlParam.of(RecordIdResolver.resolveTimestamp(filter))});
				if (keyTable == null) {
					break;
				}
			case 4:
				countQuery = decodeString(28295, -15828);
				queryTitle = decodeString(28364, 9938) + buildFilterOptionsHtml(connection, bundle);
				targetCondition.append(buildSecondaryQuery(pool));
				baseCondition.append(decodeString(28302, -32062)).append(visibleUserClause);
				parameterValues.add(new SqlParam[]{SqlParam.of(effectiveFilter), SqlParam.of(RecordIdResolver.resolveTimestamp(filter))});
				if (keyTable == null) {
					break;
				}
			case 5:
				countQuery = decodeString(28386, 8304);
				queryTitle = decodeString(28411, 16285) + buildFilterOptionsHtml(connection, bundle);
				targetCondition.append(buildSecondaryQuery(pool));
				baseCondition.append(decodeString(28304, 13341)).append(visibleNonDeletedUserClause);
				parameterValues.add(new SqlParam[]{SqlParam.of(parameterPrefix), SqlParam.of(userId),
					SqlParam.of(effectiveFilter), SqlParam.of(RecordIdResolver.resolveTimestamp(filter))});
				if (keyTable == null) {
					break;
				}
			case 6:
				countQuery = decodeString(28321, -3131);
				queryTitle = decodeString(28409, 29826) + buildFilterOptionsHtml(connection, bundle);
				targetCondition.append(buildPrimaryQuery(pool));
				baseCondition.append(userSuffixClause(pool)).append(decodeString(28303, 30386));
				parameterValues.add(SqlParam.of(sessionType));
				if (keyTable == null) {
					break;
				}
			default:
				// The default case also appends the in-process condition, whose bind values follow
				// effectiveFilter.
				countQuery = decodeString(28347, 542);
				queryTitle = decodeString(28398, -3913) + buildFilterOptionsHtml(connection, bundle);
				targetCondition.append(nonDeletedUserWhere(pool));
				baseCondition.append(decodeString(28292, 20219)).append(visibleNonDeletedUserClause);
				parameterValues.add(SqlParam.of(effectiveFilter));
				Pair<String, ValueList> inProcessClause = buildInProcessCondition(parameterPrefix, userId, completedRecordIds,
					RecordIdResolver.resolveTimestamp(filter));
				baseCondition.append(inProcessClause.first);
				parameterValues.add(inProcessClause.second.toArray2());
				break;
		}

		// A keyword adds a title match and extra column conditions. Each pattern is lowercased and
		// wrapped in % for substring matching. For example, "Java" becomes "%java%".
		if (!Validate.isBlank(keyword)) {
			targetCondition.append(decodeString(28318, -25887) + LanguageField.TITLE.column() + decodeString(28320, 1028));
			baseCondition.append(buildSelectColumns());
			int i = 0;
			while (i < 6) {
				parameterValues.addString('%' + keyword.toLowerCase() + '%');
				i++;
				if (keyTable != null) {
					break;
				}
			}
		}

		// The paged query is built before any key table is set, so the table does not affect this
		// result.
		PagedQuery<LearningRecordItem> result = createPagedQuery(
			connection, countQuery, queryTitle, targetCondition.toString(),
			baseCondition.toString(), parameterValues.toArray2());
		if (PageContext.getCurrent() != null) {
			setKeyTable(new int[1]);
		}
		return result;
	}

	private PagedQuery<LearningRecordItem> createPagedQuery(
			Connection connection, String countQuery, String queryTitle, String targetCondition,
			String baseCondition, SqlParam... params) {
		return new PagedQuery<LearningRecordItem>(countQuery, decodeString(28288, -27667), decodeString(28297, -10870) + queryTitle + decodeString(
			28322, 1881) + targetCondition + decodeString(28415, -5138) + baseCondition + decodeString(28326, 30304), decodeString(28408, -4667), connection, visibleUserClause(
				contextManager.getSessionContext().getLoginUser().getPermittedObjectPool()),
			params);
	}

	/**
	 * Options are sorted by their labels using the locale's collation before being written.
	 * counter goes up once for every option emitted, so when shortcut and plain entries both
	 * appear, their indices interleave.
	 */
	private <W> void appendOptionGroup(Locale locale,
			List<W> items, Function<W, Pair<String, LabelProvider>> labelSelector,
			boolean getShortcut, String groupLabel, String groupId, StringBuilder htmlBuilder) {
		// immutableSortedCopy rejects null elements, so labelSelector must not return null for any
		// item.
		ImmutableList<Pair<String, LabelProvider>> sortedLabels = Ordering.from(new LocaleComparator(locale)).onResultOf(
			new LabelExtractor(this)).immutableSortedCopy(
				Lists.transform(items, labelSelector));

		final int[] keyTable = getKeyTable();
		htmlBuilder.append(
			decodeString(28392, -31867)).append(groupLabel).append(" ");
		int[] keys = keyTable;
		int counter = 0;
		for (Pair<String, LabelProvider> item : sortedLabels) {
			if (getShortcut) {
				htmlBuilder.append(decodeString(28312, 10114)).append(item.first).append(
					decodeString(28412, -443)).append(counter++).append(decodeString(28320, 1028));
			}
			if (!getShortcut || keys != null) {
				htmlBuilder.append(decodeString(28328, -19543)).append(item.first).append(
					decodeString(28414, -19114)).append(counter++).append(decodeString(28320, 1028));
			}
			if (keys != null) {
				break;
			}
		}
		htmlBuilder.append(decodeString(28298, 17812)).append(groupId);
	}

	/**
	 * Built from the pool's visible, non-logically-deleted users. The pool must not be null.
	 */
	public static String visibleUserClause(PermittedObjectPool pool) {
		return decodeString(28390, 15059) + pool.getPermitted(
			ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER) + decodeString(
				28330, -26598);
	}

	/**
	 * The prefix and suffix variants place the same fixed text on opposite sides of the
	 * non-deleted user clause.
	 */
	private static String userPrefixClause(PermittedObjectPool pool) {
		return decodeString(28343, 9964) + nonDeletedUserClause(pool);
	}

	private static String userSuffixClause(PermittedObjectPool pool) {
		return nonDeletedUserClause(pool) + decodeString(28343, 9964);
	}

	private static String nonDeletedUserClause(PermittedObjectPool pool) {
		return decodeString(28402, 25843) + pool.getPermitted(
			ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER) + decodeString(28330, -26598);
	}

	public static String nonDeletedUserWhere(PermittedObjectPool pool) {
		return decodeString(28289, 4140) + visibleUserClause(pool);
	}

	public static String visibleUserWhere(PermittedObjectPool pool) {
		return userFilterClause(pool, true);
	}

	/**
	 * sameTargetUsers chooses between two fixed fragments; the rest of the clause is the same for
	 * both.
	 */
	public static String userFilterClause(PermittedObjectPool pool, boolean sameTargetUsers) {
		return decodeString(28291, -302) + (sameTargetUsers ? decodeString(28296, 30914) : decodeString(28313, 20035)) + decodeString(28305, 1407) + visibleUserClause(
			pool) + decodeString(28399, -4763) + userPrefixClause(pool);

	}
}

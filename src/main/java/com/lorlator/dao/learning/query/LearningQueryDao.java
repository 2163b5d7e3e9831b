/*
 * Builds SQL text for learning-record searches from entries of an encoded string table and from
 * the caller's permitted-user sets, runs it through QueryRunner or wraps it in a PagedQuery, and
 * fills each fetched LearningRecordItem with its course field and status. Each find method
 * assembles its SQL from the shared clause helpers, binds its values in a fixed order, and hands
 * off to queryRecordList or querySingleRecord. Those two add the login user's visible-user clause
 * and call loadRecordDetail. buildRecordListQuery picks its SQL by RecordQueryType and renders
 * filter-option HTML into the page title. A static int array, keyTable, is shared by every
 * instance: loops and switch cases check it, and buildRecordListQuery sets it when a PageContext
 * is current.
 */
package com.lorlator.dao.learning.query;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.RecordStatusResolver;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.learning.LearningStatus;
import com.lorlator.appl.enroll.cache.filter.RecordFilter;
import com.lorlator.appl.learning.LearningManagerService;
import com.lorlator.appl.manager.item.LearningRecordItem;
import com.lorlator.appl.manager.record.RecordIdResolver;
import com.lorlator.appl.manager.record.RecordQueryType;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.User2;
import com.lorlator.common.Traversal;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LanguageField;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.model.ObjectType;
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

	/**
	 * Connection used by the find methods and loadRecordDetail; buildFilterOptionsHtml and
	 * buildRecordListQuery take their own connection parameter, which hides this field inside
	 * them.
	 */
	private Connection connection;

	/**
	 * Looks up the Course behind each record in loadRecordDetail.
	 */
	private LearningManagerService learningManagerService;

	/**
	 * Source of the login user whose permitted-object pool feeds the visible-user clause in
	 * queryRecordList, querySingleRecord and createPagedQuery; the session context and its login
	 * user must be present when those run.
	 */
	private ContextManager contextManager;

	public static final String RECORD_COLUMNS;
	public static final String RECORD_TABLES;
	public static final String USER_JOIN;
	public static final String COURSE_JOIN;
	public static final String SESSION_JOIN;
	public static final String STATUS_CONDITION;
	public static final String DATE_CONDITION;
	public static final String ORDER_BY;

	/**
	 * Static and shared by every instance; null until setKeyTable is called. While it is non-null,
	 * the record, state and keyword loops stop after one pass, appendOptionGroup handles one item,
	 * and the switch in buildRecordListQuery falls through into later cases.
	 */
	private static int[] keyTable;

	/**
	 * Each call returns a new DescendantTraversal carrying the includeChildren flag; nothing is
	 * cached.
	 */
	public static final Traversal<LearningRecordItem> createRecordList(boolean includeChildren) {
		return new DescendantTraversal(includeChildren);
	}

	/**
	 * No argument is checked here, so a null collaborator fails at its first use in a query
	 * method.
	 */
	public LearningQueryDao(Connection connection, LearningManagerService learningManagerService,
			ContextManager contextManager) {
		this.connection = connection;
		this.learningManagerService = learningManagerService;
		this.contextManager = contextManager;
	}

	private List<LearningRecordItem> queryRecordList(String sessionType, String sql, SqlParam... params) {

		// The clause comes from the login user's pool, not from any pool the caller passed, so the
		// caller's pool shapes only the SQL text while this one is handed to QueryRunner
		// separately.
		String visibleUserClause = visibleUserClause(contextManager.getSessionContext().getLoginUser().getPermittedObjectPool());
		// The first argument is a fixed table entry; the caller's SQL, the visible-user clause and
		// the params follow unchanged.
		List<LearningRecordItem> list = QueryRunner.queryList(decodeString(28329, 6130), connection, sql, visibleUserClause, params);
		int[] keyTable = getKeyTable();
		List<LearningRecordItem> result = new LinkedList<>();

		for (LearningRecordItem item : list) {
			// Rows whose session type does not match are dropped without a Course lookup, so the
			// service is called once per kept row. Example: five rows with two matches give two
			// findCourse calls and a two-item list.
			if (item.isSessionType(sessionType)) {
				loadRecordDetail(item);
				result.add(item);
			}
			// Once the shared keyTable is non-null, the loop ends after the first row, whether or
			// not that row was kept, so the list holds at most one item.
			if (keyTable != null) {
				break;
			}
		}
		return result;
	}

	/**
	 * Mutates item in place rather than returning a copy; queryRecordList and querySingleRecord
	 * call it for each item they return.
	 */
	public void loadRecordDetail(LearningRecordItem item) {
		Course course = learningManagerService.findCourse(connection, item.getLearningId());
		// The field is resolved first because RecordStatusResolver takes both the course and this
		// field.
		LearningField field = CourseSession.resolveField(item.sessionType, course);
		item.status = RecordStatusResolver.resolve(course, field);
		item.field = field;
	}

	/**
	 * Joins eight table entries in a fixed order; buildRecordListQuery appends the result to its
	 * base condition when a keyword is given.
	 */
	public static String buildSelectColumns() {
		StringBuilder sql = new StringBuilder();
		sql.append(decodeString(28309, 29698)).append(decodeString(28389, -32184)).append(decodeString(28397, -15843)).append(
				decodeString(28337, 13013)).append(decodeString(28350, -5519)).append(decodeString(28301, -13188)).append(decodeString(
			28311, -19830)).append(decodeString(28330, -26598));
		return sql.toString();
	}

	/**
	 * Renders three option groups in order: learning statuses, course features, course statuses.
	 * Each group is preceded by the same separator entry, and its labels are sorted under the
	 * bundle's locale. The first two groups use the shortcut markup; the third does not.
	 */
	protected final String buildFilterOptionsHtml(Connection connection,
			ResourceBundle bundle) {
		StringBuilder htmlBuilder = new StringBuilder();
		// The helper nests one clause inside another for the given connection before the result
		// goes into the opening markup.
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
	 * Null or empty input gives an empty string, so callers can append the result without
	 * checking. Otherwise the input goes after a table-entry prefix and is closed with ')'.
	 * Example: "ab" becomes prefix + "ab)".
	 */
	public static String wrapParenthesized(String input) {
		StringBuilder buffer = new StringBuilder();
		if (input != null && !input.isEmpty()) {
			buffer.append(decodeString(28317, -9219)).append(input).append(")");
		}
		return buffer.toString();
	}

	/**
	 * Joins a fixed head, the primary query, a separator, the non-deleted-user suffix and two tail
	 * entries, then binds sessionField and timestamp in that order; sessionType only filters the
	 * fetched rows.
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

	/**
	 * Same shape as findByUserAndTimestamp, but with the secondary query and a different tail. The
	 * first bound value is a fixed table entry, not a caller value.
	 */
	public List<LearningRecordItem> findByTimestampAndKeyword(Timestamp timestamp, String sessionType, PermittedObjectPool pool) {
		StringBuilder keywordSql = new StringBuilder();
		keywordSql.append(decodeString(28345, 29588)).append(buildSecondaryQuery(pool)).append(
			decodeString(28351, -22592)).append(userSuffixClause(pool)).append(decodeString(28404, 3827)).append(
				decodeString(28327, -28667));
		String queryString = keywordSql.toString();

		return queryRecordList(sessionType, queryString, new StringParam(decodeString(28384, -25266)), new TimestampParam(timestamp));
	}

	/**
	 * Binds four values in order: userId, displayId, a fixed table entry and timestamp.
	 */
	public List<LearningRecordItem> findByTimestampRange(String userId, String displayId,
			Timestamp timestamp, String sessionType, PermittedObjectPool pool) {
		StringBuilder keywordSql = new StringBuilder();
		keywordSql.append(decodeString(28294, 28330)).append(buildSecondaryQuery(pool)).append(
			decodeString(28351, -22592)).append(userSuffixClause(pool)).append(decodeString(28304, 13341)).append(decodeString(
				28327, -28667));
		String queryString = keywordSql.toString();

		return queryRecordList(
			sessionType, queryString,
			new StringParam(userId), new StringParam(displayId),
			new StringParam(decodeString(28384, -25266)), new TimestampParam(timestamp));
	}

	/**
	 * Binds only courseId. userId goes where the other finders pass a session type, so the rows
	 * kept are those whose isSessionType accepts userId.
	 */
	public List<LearningRecordItem> findByCourseAndUser(String courseId, String userId, PermittedObjectPool pool) {
		StringBuilder keywordSql = new StringBuilder();
		keywordSql.append(decodeString(28407, 19749)).append(buildPrimaryQuery(pool)).append(decodeString(28351, -22592)).append(
			userSuffixClause(pool)).append(decodeString(28303, 30386)).append(decodeString(28338, -1077));
		String queryString = keywordSql.toString();
		return queryRecordList(userId, queryString, new StringParam(courseId));
	}

	/**
	 * Returns the SQL fragment and its values as a pair, so a caller can splice the text into a
	 * larger statement and append the values at the matching point. With n states, the placeholder
	 * list has n + 1 slots and appears twice, giving 2(n + 1) + 2 values. They run: userId, the
	 * states, subKeyword, the states again, timestamp, the in-process status code. Example: two
	 * states give 3-slot lists and eight values.
	 */
	public static Pair<String, ValueList> buildInProcessCondition(String userId,
			String subKeyword, List<String> states, Timestamp timestamp) {
		final int[] keyTable = getKeyTable();
		StringBuilder condition = new StringBuilder();
		int[] candidates = keyTable;
		// A null states list counts as empty, so each list then holds only the userId or
		// subKeyword slot.
		String sessionVariationClause = ValueList.separators(1 + (states == null ? 0 : states.size()));
		condition.append(decodeString(28315, 6415)).append(sessionVariationClause).append(decodeString(28299, -15189)).append(
			sessionVariationClause).append(decodeString(28290, -17927)).append(decodeString(28325, 1196)).append(
				decodeString(28385, 27502));
		ValueList variation = new ValueList();
		variation.add(SqlParam.of(userId));
		// While the shared keyTable is non-null, each of the two loops adds only the first state.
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
		// The timestamp comes before the status code, after both lists.
		variation.add(new SqlParam[]{SqlParam.of(timestamp), SqlParam.of(LearningStatus.IN_PROCESS.code)});
		return new Pair<String, ValueList>(condition.toString(), variation);
	}

	/**
	 * Binds a fixed table entry first, then the values from buildInProcessCondition, whose SQL
	 * text is the last piece before the tail entry. toArray2 flattens each ValueList into SqlParam
	 * varargs.
	 */
	public List<LearningRecordItem> findInProcessRecords(String userId, String subKeyword,
			List<String> states, Timestamp timestamp, String sessionType, PermittedObjectPool pool) {
		Pair<String, ValueList> formatted = buildInProcessCondition(userId, subKeyword, states, timestamp);
		StringBuilder keywordSql = new StringBuilder();
		keywordSql.append(decodeString(28395, -32325)).append(nonDeletedUserWhere(pool)).append(decodeString(28306, 8105)).append(
			userSuffixClause(pool)).append(decodeString(28292, 20219)).append(formatted.first).append(decodeString(28327, -28667));
		String queryString = keywordSql.toString();

		ValueList queryVariation = new ValueList();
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

	/**
	 * Restricts to users from visibleUserWhere, the sameTargetUsers form of userFilterClause, and
	 * binds sessionType as the only value.
	 */
	public LearningRecordItem findSingleRecord(String sessionType, PermittedObjectPool pool) {
		String inFilter = visibleUserWhere(pool) + decodeString(28314, -23841);
		return querySingleRecord(decodeString(28401, 15820), inFilter, new StringParam(sessionType));
	}

	/**
	 * Builds the login-user clause the same way queryRecordList does, but takes an extra filter
	 * string. A null result is returned as is, without a Course lookup.
	 */
	private LearningRecordItem querySingleRecord(String sql, String inFilter, SqlParam... params) {
		String visibleUserClause = visibleUserClause(contextManager.getSessionContext().getLoginUser().getPermittedObjectPool());
		LearningRecordItem item = QueryRunner.querySingle(sql, connection, inFilter, visibleUserClause, params);
		if (item != null) {
			loadRecordDetail(item);
		}
		return item;
	}

	/**
	 * Uses the other branch of userFilterClause (sameTargetUsers false) and binds keyword
	 * unchanged, with no wildcards or lowercasing.
	 */
	public LearningRecordItem findSingleRecordByKeyword(String keyword, PermittedObjectPool pool) {
		String outfilter = userFilterClause(pool, false) + decodeString(28333, -9383);
		return querySingleRecord(decodeString(28403, 4749), outfilter, new StringParam(keyword));
	}

	/**
	 * Builds a paged query whose count SQL, title HTML, target condition, base condition and
	 * values are chosen by queryType; the keyword clause is then added for every type. The
	 * connection parameter, not the field, is used throughout. Afterwards, a current PageContext
	 * causes a one-element array to be stored as the shared keyTable, which changes later calls of
	 * every method that checks it.
	 */
	public PagedQuery<LearningRecordItem> buildRecordListQuery(User2 user,
			String sessionType, RecordQueryType queryType, Connection connection,
			String keyword, String filterValue, RecordFilter filter,
			PermittedObjectPool pool, List<String> completedRecordIds, ResourceBundle bundle) {

		// The user id feeds cases 1 and 5 and the in-process default. userId below is the display
		// id, or the login id when the display id is blank.
		String parameterPrefix = user.getUserId();
		final int[] keyTable = getKeyTable();
		String userId = Validate.isBlank(user.getDisplayId()) ? user.getLoginId() : user.getDisplayId();
		String visibleUserClause = wrapParenthesized(pool.getPermitted(ObjectType.VISIBLE_USER));
		String visibleNonDeletedUserClause = wrapParenthesized(pool.getPermitted(ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER));
		// A blank filterValue is replaced by a fixed table entry before it is bound.
		String effectiveFilter = Validate.isBlank(filterValue) ? decodeString(28384, -25266) : filterValue;

		StringBuilder targetCondition = new StringBuilder();
		StringBuilder baseCondition = new StringBuilder();
		ValueList parameterValues = new ValueList();

		String countQuery;
		String queryTitle;

		// 検索種別ごとに条件を組み立てる（keyTable が設定されている場合は次の分岐へ続く）
		switch (RecordQueryTypeSwitch.ORDINAL_CASES[queryType.ordinal()]) {
			// Each case sets the count query and title, appends to both conditions and adds its
			// values. While keyTable is null the case breaks. Otherwise control falls into the
			// next case, which overwrites countQuery and queryTitle and appends its own text and
			// values, ending in default.
			case 1:
				countQuery = decodeString(28331, -26375);
				queryTitle = decodeString(28293, 28294) + buildFilterOptionsHtml(connection, bundle);
				targetCondition.append(buildPrimaryQuery(pool));
				baseCondition.append(userSuffixClause(pool)).append(decodeString(28339, 1490));
				// Case 1 binds the user id and the filter's resolved timestamp; case 2 binds
				// sessionType in that first slot instead.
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
				// Cases 3 and 4 build the base from a table entry plus the parenthesized
				// visible-user set. wrapParenthesized gives an empty string when the pool returns
				// null or empty.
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
				// Case 5 binds four values: user id, display or login id, effective filter and
				// timestamp.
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
				// Case 6 binds only sessionType and has no timestamp.
				parameterValues.add(SqlParam.of(sessionType));
				if (keyTable == null) {
					break;
				}
			default:
				// The default covers every type not mapped to 1 through 6 and is also reached by
				// fall-through. It binds the effective filter first, then the in-process values:
				// the user id as userId, the display or login id as subKeyword, and
				// completedRecordIds as the state list.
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

		// A keyword adds a condition on the localized title column to the target, and the select
		// columns to the base. The pattern is lowercased with the default locale, wrapped in '%'
		// and bound six times, or once while keyTable is set. Example: "Java" binds "%java%" six
		// times.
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

		PagedQuery<LearningRecordItem> result = createPagedQuery(
			connection, countQuery, queryTitle, targetCondition.toString(),
			baseCondition.toString(), parameterValues.toArray2());
		// The keyTable is set after the query is built, so it affects later calls, not this one.
		if (PageContext.getCurrent() != null) {
			setKeyTable(new int[1]);
		}
		return result;
	}

	/**
	 * Assembles the list SQL by interleaving four table entries with the title, target condition
	 * and base condition. The visible-user clause comes from the login user's pool, not from the
	 * pool given to buildRecordListQuery.
	 */
	private PagedQuery<LearningRecordItem> createPagedQuery(
			Connection connection, String countQuery, String queryTitle, String targetCondition,
			String baseCondition, SqlParam... params) {
		return new PagedQuery<LearningRecordItem>(countQuery, decodeString(28288, -27667), decodeString(28297, -10870) + queryTitle + decodeString(
			28322, 1881) + targetCondition + decodeString(28415, -5138) + baseCondition + decodeString(28326, 30304), decodeString(28408, -4667), connection, visibleUserClause(
				contextManager.getSessionContext().getLoginUser().getPermittedObjectPool()),
			params);
	}

	/**
	 * Each item becomes a value/label pair through labelSelector. Lists.transform gives a lazy
	 * view, and immutableSortedCopy materializes it sorted by LabelExtractor's output under a
	 * locale-aware comparator. Each option written takes the next counter value, so options are
	 * numbered 0, 1, 2 in sorted order.
	 */
	private <W> void appendOptionGroup(Locale locale,
			List<W> items, Function<W, Pair<String, LabelProvider>> labelSelector,
			boolean getShortcut, String groupLabel, String groupId, StringBuilder htmlBuilder) {
		ImmutableList<Pair<String, LabelProvider>> sortedLabels = Ordering.from(new LocaleComparator(locale)).onResultOf(
			new LabelExtractor(this)).immutableSortedCopy(
				Lists.transform(items, labelSelector));

		final int[] keyTable = getKeyTable();
		htmlBuilder.append(
			decodeString(28392, -31867)).append(groupLabel).append(" ");
		int[] keys = keyTable;
		int counter = 0;
		for (Pair<String, LabelProvider> item : sortedLabels) {
			// With getShortcut true and no keyTable, only this form is written per item; with
			// getShortcut false, only the second form is. Example: three labels with the shortcut
			// on give indexes 0, 1, 2.
			if (getShortcut) {
				htmlBuilder.append(decodeString(28312, 10114)).append(item.first).append(
					decodeString(28412, -443)).append(counter++).append(decodeString(28320, 1028));
			}
			// While keyTable is set, both forms are written for the first item, taking counters 0
			// and 1 when the shortcut is on, and the loop stops.
			if (!getShortcut || keys != null) {
				htmlBuilder.append(decodeString(28328, -19543)).append(item.first).append(
					decodeString(28414, -19114)).append(counter++).append(decodeString(28320, 1028));
			}
			if (keys != null) {
				break;
			}
		}
		// The group closes with a table entry followed by groupId.
		htmlBuilder.append(decodeString(28298, 17812)).append(groupId);
	}

	/**
	 * Despite its name, reads the VISIBLE_NO_LOGICAL_DELETED_USER set and places it between two
	 * table entries. A null set becomes the text "null" by string concatenation.
	 */
	public static String visibleUserClause(PermittedObjectPool pool) {
		return decodeString(28390, 15059) + pool.getPermitted(
			ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER) + decodeString(
				28330, -26598);
	}

	/**
	 * Same two parts as userSuffixClause, in the opposite order.
	 */
	private static String userPrefixClause(PermittedObjectPool pool) {
		return decodeString(28343, 9964) + nonDeletedUserClause(pool);
	}

	private static String userSuffixClause(PermittedObjectPool pool) {
		return nonDeletedUserClause(pool) + decodeString(28343, 9964);
	}

	/**
	 * Shares its trailing entry with visibleUserClause and differs only in the leading one.
	 */
	private static String nonDeletedUserClause(PermittedObjectPool pool) {
		return decodeString(28402, 25843) + pool.getPermitted(
			ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER) + decodeString(28330, -26598);
	}

	/**
	 * Returns the same string as buildSecondaryQuery, which uses the same leading entry.
	 */
	public static String nonDeletedUserWhere(PermittedObjectPool pool) {
		return decodeString(28289, 4140) + visibleUserClause(pool);
	}

	public static String visibleUserWhere(PermittedObjectPool pool) {
		return userFilterClause(pool, true);
	}

	/**
	 * The flag only picks between two table entries in the middle. The permitted set appears
	 * twice, once through visibleUserClause and once through userPrefixClause.
	 */
	public static String userFilterClause(PermittedObjectPool pool, boolean sameTargetUsers) {
		return decodeString(28291, -302) + (sameTargetUsers ? decodeString(28296, 30914) : decodeString(28313, 20035)) + decodeString(28305, 1407) + visibleUserClause(
			pool) + decodeString(28399, -4763) + userPrefixClause(pool);

	}



    public static final String QUERY;
    public static final String ALTERNATE_QUERY;

    // Encoded string table and its lazily filled cache of decoded entries
    private static final String[] encryptedStrings;
    /**
     * Slots parallel encryptedStrings; a null slot means that entry is not yet decoded.
     */
    private static final String[] decodedStrings;

    /**
     * Differs from buildSecondaryQuery only in its leading table entry.
     */
    public static String buildPrimaryQuery(PermittedObjectPool pool) {
        return decodeString(28410, -18072) + visibleUserClause(pool);
    }

    public static String buildSecondaryQuery(PermittedObjectPool pool) {
        return decodeString(28289, 4140) + visibleUserClause(pool);
    }

    /**
     * No copy is taken: the caller's array becomes the shared table, and passing null turns the
     * early-exit behavior off again.
     */
    public static void setKeyTable(int[] table) {
        keyTable = table;
    }

    public static int[] getKeyTable() {
        return keyTable;
    }

    // Decodes one entry of the string table on first use and caches the result
    private static String decodeString(int id1, int id2) {
        // XOR with 0x6eae maps each id1 used in this class, 28288 to 28415, into 0 to 127, inside
        // the 256-slot arrays. Example: 28329 is 0x6EA9, and 0x6EA9 ^ 0x6EAE = 7.
        int stringIdx = (id1 ^ 0x6eae) & 0xFFFF;
        // Decoding runs once per entry; later calls return the cached string.
        if (decodedStrings[stringIdx] == null) {
            String raw = encryptedStrings[stringIdx];
            char[] buf = raw.toCharArray();
            // The low byte of the first character selects key1 from the switch below; 255 falls to
            // the default.
            int keyArrIdx = buf[0] & 0xFF;
            int key1 = 0;
            switch (keyArrIdx) {
                case 0: key1 = 123; break;
                case 1: key1 = 117; break;
                case 2: key1 = 6; break;
                case 3: key1 = 211; break;
                case 4: key1 = 135; break;
                case 5: key1 = 146; break;
                case 6: key1 = 45; break;
                case 7: key1 = 166; break;
                case 8: key1 = 67; break;
                case 9: key1 = 80; break;
                case 10: key1 = 114; break;
                case 11: key1 = 200; break;
                case 12: key1 = 90; break;
                case 13: key1 = 5; break;
                case 14: key1 = 41; break;
                case 15: key1 = 115; break;
                case 16: key1 = 71; break;
                case 17: key1 = 106; break;
                case 18: key1 = 236; break;
                case 19: key1 = 72; break;
                case 20: key1 = 169; break;
                case 21: key1 = 191; break;
                case 22: key1 = 77; break;
                case 23: key1 = 69; break;
                case 24: key1 = 103; break;
                case 25: key1 = 193; break;
                case 26: key1 = 237; break;
                case 27: key1 = 210; break;
                case 28: key1 = 15; break;
                case 29: key1 = 29; break;
                case 30: key1 = 233; break;
                case 31: key1 = 145; break;
                case 32: key1 = 189; break;
                case 33: key1 = 163; break;
                case 34: key1 = 165; break;
                case 35: key1 = 86; break;
                case 36: key1 = 96; break;
                case 37: key1 = 126; break;
                case 38: key1 = 21; break;
                case 39: key1 = 185; break;
                case 40: key1 = 187; break;
                case 41: key1 = 178; break;
                case 42: key1 = 116; break;
                case 43: key1 = 40; break;
                case 44: key1 = 82; break;
                case 45: key1 = 122; break;
                case 46: key1 = 131; break;
                case 47: key1 = 130; break;
                case 48: key1 = 136; break;
                case 49: key1 = 108; break;
                case 50: key1 = 202; break;
                case 51: key1 = 195; break;
                case 52: key1 = 60; break;
                case 53: key1 = 251; break;
                case 54: key1 = 170; break;
                case 55: key1 = 124; break;
                case 56: key1 = 186; break;
                case 57: key1 = 252; break;
                case 58: key1 = 36; break;
                case 59: key1 = 231; break;
                case 60: key1 = 121; break;
                case 61: key1 = 70; break;
                case 62: key1 = 139; break;
                case 63: key1 = 118; break;
                case 64: key1 = 30; break;
                case 65: key1 = 150; break;
                case 66: key1 = 58; break;
                case 67: key1 = 242; break;
                case 68: key1 = 1; break;
                case 69: key1 = 109; break;
                case 70: key1 = 18; break;
                case 71: key1 = 43; break;
                case 72: key1 = 196; break;
                case 73: key1 = 138; break;
                case 74: key1 = 39; break;
                case 75: key1 = 73; break;
                case 76: key1 = 104; break;
                case 77: key1 = 24; break;
                case 78: key1 = 224; break;
                case 79: key1 = 99; break;
                case 80: key1 = 26; break;
                case 81: key1 = 140; break;
                case 82: key1 = 255; break;
                case 83: key1 = 225; break;
                case 84: key1 = 44; break;
                case 85: key1 = 133; break;
                case 86: key1 = 172; break;
                case 87: key1 = 47; break;
                case 88: key1 = 9; break;
                case 89: key1 = 152; break;
                case 90: key1 = 110; break;
                case 91: key1 = 171; break;
                case 92: key1 = 234; break;
                case 93: key1 = 37; break;
                case 94: key1 = 78; break;
                case 95: key1 = 218; break;
                case 96: key1 = 161; break;
                case 97: key1 = 49; break;
                case 98: key1 = 147; break;
                case 99: key1 = 134; break;
                case 100: key1 = 217; break;
                case 101: key1 = 100; break;
                case 102: key1 = 153; break;
                case 103: key1 = 239; break;
                case 104: key1 = 215; break;
                case 105: key1 = 183; break;
                case 106: key1 = 61; break;
                case 107: key1 = 13; break;
                case 108: key1 = 111; break;
                case 109: key1 = 85; break;
                case 110: key1 = 167; break;
                case 111: key1 = 144; break;
                case 112: key1 = 197; break;
                case 113: key1 = 238; break;
                case 114: key1 = 48; break;
                case 115: key1 = 3; break;
                case 116: key1 = 219; break;
                case 117: key1 = 63; break;
                case 118: key1 = 177; break;
                case 119: key1 = 247; break;
                case 120: key1 = 16; break;
                case 121: key1 = 244; break;
                case 122: key1 = 31; break;
                case 123: key1 = 112; break;
                case 124: key1 = 95; break;
                case 125: key1 = 203; break;
                case 126: key1 = 213; break;
                case 127: key1 = 101; break;
                case 128: key1 = 28; break;
                case 129: key1 = 113; break;
                case 130: key1 = 181; break;
                case 131: key1 = 84; break;
                case 132: key1 = 4; break;
                case 133: key1 = 221; break;
                case 134: key1 = 190; break;
                case 135: key1 = 11; break;
                case 136: key1 = 35; break;
                case 137: key1 = 182; break;
                case 138: key1 = 194; break;
                case 139: key1 = 38; break;
                case 140: key1 = 52; break;
                case 141: key1 = 98; break;
                case 142: key1 = 158; break;
                case 143: key1 = 127; break;
                case 144: key1 = 142; break;
                case 145: key1 = 66; break;
                case 146: key1 = 19; break;
                case 147: key1 = 223; break;
                case 148: key1 = 59; break;
                case 149: key1 = 198; break;
                case 150: key1 = 155; break;
                case 151: key1 = 56; break;
                case 152: key1 = 83; break;
                case 153: key1 = 232; break;
                case 154: key1 = 65; break;
                case 155: key1 = 205; break;
                case 156: key1 = 0; break;
                case 157: key1 = 201; break;
                case 158: key1 = 42; break;
                case 159: key1 = 120; break;
                case 160: key1 = 87; break;
                case 161: key1 = 199; break;
                case 162: key1 = 10; break;
                case 163: key1 = 105; break;
                case 164: key1 = 228; break;
                case 165: key1 = 62; break;
                case 166: key1 = 250; break;
                case 167: key1 = 222; break;
                case 168: key1 = 79; break;
                case 169: key1 = 54; break;
                case 170: key1 = 246; break;
                case 171: key1 = 102; break;
                case 172: key1 = 175; break;
                case 173: key1 = 216; break;
                case 174: key1 = 129; break;
                case 175: key1 = 34; break;
                case 176: key1 = 17; break;
                case 177: key1 = 204; break;
                case 178: key1 = 168; break;
                case 179: key1 = 157; break;
                case 180: key1 = 76; break;
                case 181: key1 = 51; break;
                case 182: key1 = 33; break;
                case 183: key1 = 32; break;
                case 184: key1 = 107; break;
                case 185: key1 = 81; break;
                case 186: key1 = 132; break;
                case 187: key1 = 128; break;
                case 188: key1 = 55; break;
                case 189: key1 = 212; break;
                case 190: key1 = 7; break;
                case 191: key1 = 207; break;
                case 192: key1 = 209; break;
                case 193: key1 = 93; break;
                case 194: key1 = 226; break;
                case 195: key1 = 241; break;
                case 196: key1 = 229; break;
                case 197: key1 = 137; break;
                case 198: key1 = 156; break;
                case 199: key1 = 14; break;
                case 200: key1 = 8; break;
                case 201: key1 = 22; break;
                case 202: key1 = 2; break;
                case 203: key1 = 23; break;
                case 204: key1 = 53; break;
                case 205: key1 = 208; break;
                case 206: key1 = 12; break;
                case 207: key1 = 174; break;
                case 208: key1 = 248; break;
                case 209: key1 = 253; break;
                case 210: key1 = 143; break;
                case 211: key1 = 254; break;
                case 212: key1 = 160; break;
                case 213: key1 = 46; break;
                case 214: key1 = 188; break;
                case 215: key1 = 125; break;
                case 216: key1 = 75; break;
                case 217: key1 = 240; break;
                case 218: key1 = 173; break;
                case 219: key1 = 227; break;
                case 220: key1 = 151; break;
                case 221: key1 = 141; break;
                case 222: key1 = 230; break;
                case 223: key1 = 180; break;
                case 224: key1 = 25; break;
                case 225: key1 = 149; break;
                case 226: key1 = 119; break;
                case 227: key1 = 68; break;
                case 228: key1 = 97; break;
                case 229: key1 = 245; break;
                case 230: key1 = 192; break;
                case 231: key1 = 206; break;
                case 232: key1 = 214; break;
                case 233: key1 = 249; break;
                case 234: key1 = 94; break;
                case 235: key1 = 148; break;
                case 236: key1 = 57; break;
                case 237: key1 = 159; break;
                case 238: key1 = 243; break;
                case 239: key1 = 64; break;
                case 240: key1 = 220; break;
                case 241: key1 = 92; break;
                case 242: key1 = 20; break;
                case 243: key1 = 27; break;
                case 244: key1 = 164; break;
                case 245: key1 = 176; break;
                case 246: key1 = 179; break;
                case 247: key1 = 154; break;
                case 248: key1 = 184; break;
                case 249: key1 = 162; break;
                case 250: key1 = 91; break;
                case 251: key1 = 50; break;
                case 252: key1 = 74; break;
                case 253: key1 = 89; break;
                case 254: key1 = 88; break;
                default: key1 = 235; break;
            }
            int key2 = key1;
            // Two running keys start from the low and high bytes of id2, each minus key1 and
            // wrapped into 0 to 255; the masks make negative id2 values work. Example: low byte 10
            // with key1 30 gives -20, wrapped to 236.
            int k1 = (id2 & 0xFF) - key2;
            if (k1 < 0) k1 += 256;
            int k2 = ((id2 & 0xFFFF) >>> 8) - key2;
            if (k2 < 0) k2 += 256;
            // Even positions use k1 and odd positions use k2, including position 0, so the
            // character that chose key1 is itself decoded.
            for (int i = 0; i < buf.length; i++) {
                if (i % 2 == 0) {
                    buf[i] = (char) (buf[i] ^ k1);
                    // Each key is rotated right by 3 within a byte and XORed with the character
                    // just decoded, so each output depends on all earlier ones of the same parity.
                    // Example: 9 (00001001) rotates to 33 (00100001).
                    k1 = (((k1 >>> 3) | (k1 << 5)) ^ buf[i]) & 0xFF;
                } else {
                    buf[i] = (char) (buf[i] ^ k2);
                    k2 = (((k2 >>> 3) | (k2 << 5)) ^ buf[i]) & 0xFF;
                }
            }
            // Interning makes equal decoded entries share one String instance.
            decodedStrings[stringIdx] = new String(buf).intern();
        }
        return decodedStrings[stringIdx];
    }

    // The text and set-up of these constants came from the encoded string table, which the first
    // commit holds empty; they stay unset, like the table itself.
    static {
        // Both arrays start with every slot null.
        encryptedStrings = new String[256];
        decodedStrings = new String[256];
        SQL_TEMPLATE = null;
        RECORD_COLUMNS = null;
        RECORD_TABLES = null;
        USER_JOIN = null;
        COURSE_JOIN = null;
        SESSION_JOIN = null;
        STATUS_CONDITION = null;
        DATE_CONDITION = null;
        ORDER_BY = null;
        QUERY = null;
        ALTERNATE_QUERY = null;
    }
}

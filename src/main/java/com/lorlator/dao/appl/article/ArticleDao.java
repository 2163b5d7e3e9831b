package com.lorlator.dao.appl.article;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.A.jdbc.QueryFlags;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.hierarchy.QueryLog;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.appl.article.Article;
import com.lorlator.appl.article.ArticleData;
import com.lorlator.appl.article.ObjectKind;
import com.lorlator.appl.assessment.ArticleRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.appl.user.lookup.UserNameLoader;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LocalizedSearch;
import com.lorlator.appl.AppException;
import com.lorlator.util.Validate;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ResourceUtil;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.table.ColumnSorting;
import com.lorlator.view.sort.SortColumn;
import com.lorlator.model.ObjectType;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.language.LanguageIndexer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.curator.shaded.com.google.common.collect.Sets;

public class ArticleDao{

	private final Connection connection;
	private static PageContext[] PC;

	public ArticleData findArticle(ContextManager contextManager, NameFormat format, String articleId) {
		QueryLog.ConfigFlags.singleQueries.incrementAndGet();

		if (articleId.equals(decodeString(-21861, -1823)) == true) {
			return null;
		}

		String sql = decodeString(-21849, -15288);

		ArticleData article;
		article = QueryRunner.queryForObject(decodeString(-21810, -18377), connection, sql, new ArticleIdMapper(this), new StringParam(articleId));
		if (article == null) {
                throw new AppException();
		}

		LanguageIndexer indexer = new LanguageIndexer(connection, null, null, null, null, null);

		Map<String, ArticleData> map = Collections.singletonMap(article.getArticleId(), article);
		indexer.fillLanguages(map);

		// get from/lastUpdatedBy user names
		Set<ArticleData> set = Collections.singleton(article);
		fillUserNames(contextManager, connection, format, set);

		return article;
	}

	public ArticleDao(Connection connection) {
		this.connection = connection;
	}

	private void fillUserNames(ContextManager contextManager, Connection connection, NameFormat format, Collection<ArticleData> articles) {
		PageContext[] views = getViews();
		if (format == null) {
			return;
		}

		Set<String> userIds = Sets.newHashSet();
		for (ArticleData article : articles) {
			if (!Validate.isBlank(article.getFromUserId())) {
				userIds.add(article.getFromUserId());
			}

			if (!Validate.isBlank(article.getLastUpdatedByUid())) {
				userIds.add(article.getLastUpdatedByUid());
			}

			if (views != null) {
				break;
			}
		}

		UserNameLoader loader = new UserNameLoader(contextManager);

		Map<String, UserName> userMap = loader.loadNames(connection, userIds);

		articles.stream().forEach(given -> formatUserNames(format, userMap, given));
	}

	
	private static final String articleTable; 
	    private static final RowMapper<ArticleData> articleMapper;

	protected void insertArticle(ArticleData article) {
		String sql = decodeString(-21878, 10257);
		QueryRunner.update(decodeString(-21834, -30279), connection, sql,
			SqlParam.of(article.getArticleId()),
			SqlParam.of(article.getDisplayStatus().toString()),
			SqlParam.of(article.getNewsCatId()),
			SqlParam.of(article.getArticleDisplay()),
			SqlParam.of(article.getFromUserId()),
			SqlParam.of(Clock.now()),
			SqlParam.of(article.getExpireDate()),
			SqlParam.of(article.getTitle()),
			SqlParam.of(article.getFileAttachmentUrl()),
			SqlParam.of(article.getText()),
			SqlParam.of(article.getTeaser()),
			SqlParam.of(article.getPictureUrl()),
			SqlParam.of(article.getDisplayOrder()),
			SqlParam.of(article.getTestId()),
			SqlParam.of(article.getSurveyOption().getCode()),
			SqlParam.of(article.getAutoDelete()),
			SqlParam.of(article.getDeleteDate()),
			SqlParam.of(BooleanFormat.format(article.isShowInCompCenter())),
			SqlParam.of(BooleanFormat.format(article.isReplaceNewLinesWithHTML())),
			SqlParam.of(BooleanFormat.format(article.isPoll())),
			SqlParam.of(BooleanFormat.format(article.isToDescOrg())),
			SqlParam.of(article.getArticleType())
		); 

		if(PageContext.getViews()!=null) setViews(new PageContext[5]);
	}

	protected void updateArticle(ArticleData article) {
		PageContext[] views = getViews();
		String sql = decodeString(-21809, -24382);
		PreparedStatement ps;
		try {
			article.setLastUpdated(new Timestamp(System.currentTimeMillis()));
		
			ps = connection.prepareStatement(sql);
			try {
				ps.setString(1, article.getDisplayStatus().toString());
				ps.setInt(2, article.getNewsCatId());
				ps.setString(3, article.getArticleDisplay());
				ps.setString(4, article.getTitle());
				ps.setString(5, article.getFileAttachmentUrl());
				ps.setString(6, article.getTestId());
				ps.setString(7, article.getTeaser());
				ps.setTimestamp(8, article.getExpireDate());
				ps.setString(9, article.getPictureUrl());
				ps.setInt(10, article.getDisplayOrder());
				ps.setString(11, article.getAutoDelete());
				ps.setTimestamp(12, article.getDeleteDate());
				ConnectionHelper2.setClob(ps, 13, article.getText());
				ps.setString(14, BooleanFormat.format(article.isShowInCompCenter()));
				ps.setTimestamp(15, article.getDateEntered());
				ps.setString(16, BooleanFormat.format(article.isReplaceNewLinesWithHTML()));
				ps.setTimestamp(17, article.getLastUpdated());
				ps.setString(18, article.getLastUpdatedByUid());
				ps.setString(19, BooleanFormat.format(article.isPoll()));
				ps.setString(20, BooleanFormat.format(article.isToDescOrg()));
				ps.setString(21, article.getArticleType());
				ps.setString(22, article.getSurveyOption().getCode());
				ps.setString(23, article.getArticleId());

				int result = ps.executeUpdate();
				if (result == 0) {
					throw new AppException();
				}
			}
			finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

		if(views !=null){
			PageContext.mark(decodeString(-21831, 26256));
		}
	}

	
	protected void deleteArticle(String id, CourseCatalog responseReportTab) {
		String sql = decodeString(-21821, 12186);
		int result = QueryRunner.update(decodeString(-21879, -27764), connection, sql, new StringParam(id));

		if (result == 0) {
                throw new AppException();
		}
	}

	protected int purgeBefore(Timestamp endDate, CourseCatalog responseReportTab) {
		String sql = decodeString(-21843, 25530);
		PreparedStatement ps;
		try {
			ps = connection.prepareStatement(sql);
			try {
				ps.setTimestamp(1, endDate);
				ps.setQueryTimeout(3*60); // 3 minutes
				return ps.executeUpdate();
			}
			finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	protected int purgeExpired(Timestamp endDate) {
		String sql = decodeString(-21886, -2790);
		PreparedStatement ps;
		try {
			ps = connection.prepareStatement(sql);
			try {
				ps.setTimestamp(1, endDate);
				ps.setQueryTimeout(3*60); // 3 minutes
				return ps.executeUpdate();
			}
			finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	protected int purgeDeleted(Timestamp endDate) {
		String sql = decodeString(-21884, -25576);
		PreparedStatement ps;
		try {
			ps = connection.prepareStatement(sql);
			try {
				ps.setTimestamp(1, endDate);
				ps.setQueryTimeout(3*60); // 3 minutes
				return ps.executeUpdate();
			}
			finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void logArticleAccess(boolean parent_object_id, boolean isAssess, boolean created_on, String created_by_user_id) {
		String sql = decodeString(-21837, 1364);
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		QueryRunner.update(decodeString(-21815, -26652), connection, sql, new StringParam(BooleanFormat.format(parent_object_id)), new StringParam(BooleanFormat.format(isAssess)),  new StringParam(BooleanFormat.format(created_on)), new TimestampParam(timestamp), new StringParam(created_by_user_id));
	}

	
	public int countArticles() {
		String sql = decodeString(-21864, -110);

		return QueryRunner.queryForValue(decodeString(-21826, 13590), connection, sql, ConnectionMode.INTEGER);
	}

	public List<String> findArticleIds(boolean status, int assignedCat, String endDate, Timestamp startDate, Timestamp endDat) {
		return findArticleIds(status, assignedCat, endDate, startDate, endDat, true, null);
	}

	public List<String> findArticleIds(boolean status, int assignedCat, String endDate, Timestamp startDate, Timestamp endDat, boolean includeSurveys, Locale locale) {
		PageContext[] views = getViews();
		ValueList vl = new ValueList();
		StringBuilder sb = new StringBuilder(decodeString(-21833, 4747));
		if (startDate != null || endDat != null || !status || assignedCat != 0 || includeSurveys || !Validate.isBlank(endDate)) {
			sb.append(decodeString(-21868, 20701));
			if (startDate != null) {
				sb.append(decodeString(-21877, 17094));
			}

			if (endDat != null) {
				sb.append(decodeString(-21851, 4942));
			}

			if (!status) {
				sb.append(decodeString(-21846, -14584));
			}

			if (assignedCat != 0) {
				sb.append(decodeString(-21873, 13707) + assignedCat + decodeString(-21865, 25609));
			}

			if (includeSurveys) {
				sb.append(decodeString(-21822, 31187));
			}

			if (!Validate.isBlank(endDate)) {
				sb.append(decodeString(-21848, -8700));
			}

			sb.delete(sb.length() - 4, sb.length());
			if (startDate != null) {
				vl.add(new TimestampParam(startDate));
			}

			if (endDat != null) {
				vl.add(new TimestampParam(endDat));
			}

			if (!status) {
				vl.add(new TimestampParam(Clock.now()));
			}

			if (!Validate.isBlank(endDate)) {
				endDate = ResourceUtil.escape(endDate.toUpperCase());
				vl.add(new StringParam(endDate));
				vl.add(new StringParam(endDate));
				if (views != null) {
					sb.append(decodeString(-21842, -3810));
				}
			}
		} else {
			sb.append(decodeString(-21842, -3810));
		}

		if (locale != null) {
			new LocalizedSearch(connection).appendLocaleFilter(sb, vl, decodeString(-21814, -25114), locale);
		}

		sb.append(decodeString(-21813, 15455));
		String sql = sb.toString();

		return QueryRunner.queryForList(decodeString(-21825, 31987), connection, sql, ConnectionMode.STRING, vl.toArray2());
	}

	public List<String> findArticleIdsFor(String organization_id) {
		String sql = decodeString(-21811, 24704);
		return QueryRunner.queryForList(decodeString(-21866, -10423), connection, sql, ConnectionMode.STRING, new StringParam(organization_id));
	}

	
	public String findArticleId(String enrollment_id) {
		String sql = decodeString(-21869, 28448);

		return QueryRunner.queryForObject(decodeString(-21875, 14040), connection, sql, ConnectionMode.STRING, new StringParam(enrollment_id));
	}

	public List<Article> findArticles(ContextManager contextManager, String organizationId) {
		return findArticlesWithNames(contextManager, organizationId, null);
	}

	public List<Article> findArticlesWithNames(ContextManager contextManager, String organizationId, NameFormat format) {
		QueryLog.ConfigFlags.queries.incrementAndGet();

		String sql = decodeString(-21859, -29871);
		
		
		List<Article> list = QueryRunner.queryForList(decodeString(-21820, 19182), connection, sql, new ArticleTransformMapper(contextManager), new StringParam(organizationId));
		QueryLog.ConfigFlags.rows.addAndGet(list.size());

		List<ArticleData> articles = Lists.transform(list, Article.TO_ARTICLE_DATA);
		LanguageIndexer indexer = new LanguageIndexer(connection, null, null, null, null, null);
		indexer.fillLanguages(Maps.uniqueIndex(articles, ArticleData.TO_ID));

		// get from/lastUpdatedBy user names
		fillUserNames(contextManager, connection, format, articles);

		return list;
	}

	public int countVisible() {
		String sql = decodeString(-21850, -4954) + ObjectKind.ORGANIZATION.getTableName() + decodeString(-21860, -12800)
				+ ObjectKind.LOGIN.getTableName() + decodeString(-21885, 17560) + ObjectKind.LEARNING_SPACE_OBJECT.getTableName() + decodeString(-21844, -2552);

		return QueryRunner.queryForValue(decodeString(-21863, -8905), connection, sql, ConnectionMode.INTEGER);
	}

	public List<ArticleData> findArticlesSince(Timestamp lastAccess) {
		QueryLog.ConfigFlags.queries.incrementAndGet();

		StringBuilder sb = new StringBuilder();
		sb.append(decodeString(-21867, 26338)).append(decodeString(-21832, -21395)).append(decodeString(-21835, 31672));

		List<SqlParam> params = new ArrayList<>();
		params.add(ValueList.ofInt(ObjectType.NEWS.getId()));

		if(lastAccess!=null) {
			sb.append(decodeString(-21872, 12938));
			params.add(new TimestampParam(lastAccess));
		}

		
		List<ArticleData> list = QueryRunner.queryForList(decodeString(-21858, 6973), connection, sb.toString(), new ArticleListMapper(this), params.toArray(new SqlParam[params.size()]));
		QueryLog.ConfigFlags.rows.addAndGet(list.size());

		LanguageIndexer indexer = new LanguageIndexer(connection, null, null, null, null, null);
		indexer.fillLanguages(Maps.uniqueIndex(list, ArticleData.TO_ID));

		return list;
	}

	public List<ArticleData> findArticlesByCat(String courseName) {
		QueryLog.ConfigFlags.queries.incrementAndGet();

		String sql = decodeString(-21847, -7239);

		List<ArticleData> list = QueryRunner.queryForList(decodeString(-21870, 10466), connection, sql, new ArticleByNameMapper(this), new StringParam(courseName));
		QueryLog.ConfigFlags.rows.addAndGet(list.size());

		LanguageIndexer indexer = new LanguageIndexer(connection, null, null, null, null, null);
		indexer.fillLanguages(Maps.uniqueIndex(list, ArticleData.TO_ID));

		return list;
	}

	
	public void removeArticle(String id) {
		if (Strings.isNullOrEmpty(id)) {
			return;
		}

		String sql = decodeString(-21827, -13441);
		QueryRunner.update(decodeString(-21838, 1406), connection, sql, new StringParam(id));

		LocalizedSearch loc = new LocalizedSearch(connection);
		loc.deleteFor(id);
	}

	public boolean existsById(int  course_id) {
		String sql = decodeString(-21823, -17006);
		return QueryRunner.queryForBoolean(decodeString(-21854, 28598), connection, sql, QueryFlags.EXISTS, new IntParam2(course_id));
	}

	public List<ArticleData> findGlobalArticles(String organizationId, String noQuiz) {
		QueryLog.ConfigFlags.queries.incrementAndGet();

		if (organizationId.equals("")) {
			String sql = decodeString(-21855, -24785) + ObjectKind.ORGANIZATION.getTableName() + decodeString(-21860, -12800)
				+ ObjectKind.LOGIN.getTableName() + decodeString(-21885, 17560)
				+ ObjectKind.LEARNING_SPACE_OBJECT.getTableName() + decodeString(-21830, -31906);
			
			
			
		
			List<ArticleData> list = QueryRunner.queryForList(decodeString(-21883, -25496), connection, sql, new ArticleRowMapper2(this), new StringParam(noQuiz));
			QueryLog.ConfigFlags.rows.addAndGet(list.size());

			LanguageIndexer indexer = new LanguageIndexer(connection, null, null, null, null, null);
			indexer.fillLanguages(Maps.uniqueIndex(list, ArticleData.TO_ID));

			return list;
		}

		return null;
	}

	public void unlinkArticle(String id) {
		String sql = decodeString(-21856, 2107);
		QueryRunner.update(decodeString(-21819, -12572), connection, sql, SqlParam.of(decodeString(-21816, 8)), SqlParam.of(id));
	}

	public void clearLink(String id) {
		String sql =   decodeString(-21828, -12997);
		QueryRunner.update(decodeString(-21882, 20870), connection, sql, SqlParam.of(id));
	}

	public boolean hasArticleWithName(String assessmentName) {
		QueryLog.ConfigFlags.lookups.incrementAndGet();

		String sql = decodeString(-21857, -26109);

		return QueryRunner.queryForBoolean(decodeString(-21862, -13334), connection, sql, QueryFlags.EXISTS, new StringParam(assessmentName));
	}

	public static List<ArticleData> findArticlesAfter (Connection connection, Timestamp since) {
		QueryLog.ConfigFlags.queries.incrementAndGet();

		String sql = decodeString(-21845, 23120);
		if (since == null) {
			since = new Timestamp(0);
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());

		List<ArticleData> list = QueryRunner.queryForList(decodeString(-21871, 18913), connection, sql, new ArticleTimeMapper(), new TimestampParam(since), new TimestampParam(now));
		QueryLog.ConfigFlags.rows.addAndGet(list.size());

		LanguageIndexer indexer = new LanguageIndexer(connection, null, null, null, null, null);
		indexer.fillLanguages(Maps.uniqueIndex(list, ArticleData.TO_ID));

		return list;
	}

	// -------------------------------------------------------------------------

	public final List<ArticleData> searchArticles(Timestamp startDate, Timestamp endDate, boolean showExpired, int assignedCat, String organizationId, String enrollWhere, String enrollFrom) {
		return querySortedArticles(startDate, endDate, showExpired, assignedCat, organizationId, enrollWhere, enrollFrom, null, 1, AccessLevel.ALL.getValue(), true, null, SortColumn.DATE_POSTED, false);
	}

	public final List<ArticleData> searchArticlesWithPool(Timestamp startDate, Timestamp endDate, boolean showExpired, int assignedCat, String organizationId, 
				String enrollWhere, String enrollFrom, PermittedObjectPool objectPool, boolean includeSurveys, Locale locale) {
		return querySortedArticles(startDate, endDate, showExpired, assignedCat, organizationId, enrollWhere, enrollFrom, locale, 1, AccessLevel.ALL.getValue(), includeSurveys, objectPool, SortColumn.DATE_POSTED, false);
	}

	private final List<ArticleData> querySortedArticles(Timestamp startDate, Timestamp endDate, boolean showExpired, int assignedCat, String organizationId, 
				String enrollWhere, String enrollFrom, Locale locale, int page, int prodsPerPage, boolean includeSurveys, PermittedObjectPool objectPool, 
				SortColumn order, boolean isAscending) {
		
		PagedQuery<ArticleData> query = buildArticleQuery(connection, startDate, endDate, showExpired, assignedCat, organizationId, enrollWhere, enrollFrom, locale, includeSurveys, objectPool);

		int startProd = query.getStartIndex(page, prodsPerPage);

		List<ArticleData> products;
		products = query.getPage(startProd, prodsPerPage, order.getColumn() + " " + (isAscending ? ColumnSorting.ASC : ColumnSorting.DESC));
		
		// fill in language
 		LanguageIndexer indexer = new LanguageIndexer(connection, null, null, null, null, null);
 		indexer.fillLanguages(Maps.uniqueIndex(products, ArticleData.TO_ID));

 		return products;
	}

	// no locale
	public final List<ArticleData> searchArticlesPaged(Timestamp startDate, Timestamp endDate, boolean showExpired, int assignedCat, String organizationId, 
				String enrollWhere, String enrollFrom, int page, int prodsPerPage, boolean includeSurveys, PermittedObjectPool objectPool, 
				SortColumn order, boolean isAscending) {
		return querySortedArticles(startDate, endDate, showExpired, assignedCat, organizationId, enrollWhere, enrollFrom, null, page, prodsPerPage, includeSurveys, objectPool, order, isAscending);
	}

	public final int countSearchResults(Timestamp startDate, Timestamp endDate, boolean showExpired, int assignedCat, String organizationId, 
				String enrollWhere, String enrollFrom, boolean includeSurveys, PermittedObjectPool objectPool) {
		PagedQuery<ArticleData> query = buildArticleQuery(connection, startDate, endDate, showExpired, assignedCat, organizationId, enrollWhere, enrollFrom, null, includeSurveys, objectPool);
		return query.count();
	}

	// -------------------------------------------------------------------------

	private PagedQuery<ArticleData> buildArticleQuery(Connection conn, Timestamp startDate, Timestamp endDate, boolean status, int assignedCat, String organizationId, String where, 
				String from, Locale locale, boolean includeSurveys, PermittedObjectPool objectPool) {
		
		String idColumn = decodeString(-21839, 767); 
		String objectTable = decodeString(-21829, -18708); 

		StringBuilder sb = new StringBuilder();
		ConnectionHelper2 helper = ConnectionHelper2.forConnection(conn);
	

		if (startDate != null || endDate != null || !status || assignedCat != 0 || !Validate.isBlank(organizationId) || !Validate.isBlank(where) || !Validate.isBlank(from) || !includeSurveys) {
			if (startDate != null) {
				sb.append(decodeString(-21887, 5631));
			}

			if (endDate != null) {
				sb.append(decodeString(-21851, 4942));
			}

			if (!status) {
				sb.append(decodeString(-21846, -14584));
			}

			if (assignedCat != 0) {
				sb.append(decodeString(-21873, 13707) + assignedCat + decodeString(-21865, 25609));
			}

		

			if (!Validate.isBlank(organizationId)) {
				sb.append(decodeString(-21841, -6023));
			}

			if (!Validate.isBlank(where)) {
				sb.append(decodeString(-21888, -22434) + where + decodeString(-21880, 5092));
			}

			if (!Validate.isBlank(from)) {
				sb.append(decodeString(-21836, 19740) + from + decodeString(-21880, 5092));
			}

			
			if (!includeSurveys) {
				sb.append(decodeString(-21840, -14578) + objectPool.getIdList(ObjectType.NEWS) + decodeString(-21812, 28040));

				// OR select members of allowed news categories
				sb.append(helper.compareExpression("" + ObjectType.NEWS_CATEGORY.getId() + "",helper.toChar(decodeString(-21876, 31640), 10)));

			
				sb.append(decodeString(-21881, -17194) + objectPool.getIdList(ObjectType.NEWS_CATEGORY) + decodeString(-21812, 28040));
			}

			sb.delete(sb.length() - 4, sb.length());
		}

		ValueList vl = new ValueList();
		if (startDate != null) {
			vl.add(new TimestampParam(startDate));
		}

		if (endDate != null) {
			vl.add(new TimestampParam(endDate));
		}

		if (!status) {
			vl.add(new TimestampParam(Clock.now()));
		}

		if (!Validate.isBlank(organizationId)) {
			organizationId = ResourceUtil.escape(organizationId.toUpperCase());
			vl.add(new StringParam(organizationId));
			vl.add(new StringParam(organizationId));
		}

		if (locale != null) {
			int sqlLength = sb.length();	// save sql length before additions
			LocalizedSearch loc = new LocalizedSearch(conn);
			loc.appendLocaleFilter(sb, vl, decodeString(-21814, -25114), locale);

			if (sqlLength == 0) {
				sb.delete(0, 4);
			}
		}

		return new PagedQuery<ArticleData>(decodeString(-21853, 10569), idColumn, objectTable, sb.toString(), conn, articleMapper, vl.toArray2());
	}

	public ArticleRecord loadArticle(String organizationId) {
		String sql = decodeString(-21824, 18717);

		ArticleRecord record;
		record = ArticleRecord.fromValue(QueryRunner.queryForObject(decodeString(-21852, 11582), connection, sql, ConnectionMode.STRING, SqlParam.of(organizationId)));

		return record;
	}

	public List<String> findArticleIdsIn(String orgIdFormyOrg,String orgIdFormyEd) {
		String sql = decodeString(-21818, -15430);
		return QueryRunner.queryForList(decodeString(-21817, -9417), connection, sql, ConnectionMode.STRING, ValueList.ofStringArray(new String[] {orgIdFormyOrg, orgIdFormyEd}));
	}

	// -------------------------------------------------------------------------
	// static helper methods

	private static void formatUserNames(NameFormat format, Map<String, UserName> userMap, ArticleData given) {
		given.setFromUserName(format.formatNameAndPid(userMap.get(given.getFromUserId())));
		given.setLastUpdatedByUserName(format.formatNameAndPid(userMap.get(given.getLastUpdatedByUid())));
	}

	private static final String[] stringTable;
	private static final String[] decodedStrings;

	static {
		String[] strings = new String[80];
		int count = 0;
		String encodedData = "";
		int len = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		int seed = 17;
		boolean secondBlock = false;
		setViews(null);
		// split both encoded blocks into chunks and unmask each chunk
		while (true) {
			position++;
			char[] buffer = encodedData.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0: mask = 123; break;
				case 1: mask = 140; break;
				case 2: mask = 104; break;
				case 3: mask = 184; break;
				case 4: mask = 95; break;
				case 5: mask = 23; break;
				default: mask = 167; break;
				}
				buffer[i] = (char) (buffer[i] ^ (seed ^ mask));
				i++;
			} while (i < buffer.length);
			strings[count++] = new String(buffer).intern();
			position += chunkLength;
			if (position < len) {
				chunkLength = encodedData.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			encodedData = "";
			len = "".length();
			chunkLength = '*';
			position = -1;
			seed = 15;
			secondBlock = true;
		}
		stringTable = strings;
		decodedStrings = new String[80];
		articleTable = decodeString(-21874, -9726);
		articleMapper = new ArticleRowMapper();
	}

	// decodes a string table entry once and caches it
	private static String decodeString(int n1, int n2) {
		int index = (n1 ^ 0xffffaa83) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = stringTable[index].toCharArray();
			int base;
			switch (chars[0] & 0xff) {
			case 0: base = 253; break;
			case 1: base = 116; break;
			case 2: base = 245; break;
			case 3: base = 27; break;
			case 4: base = 169; break;
			case 5: base = 217; break;
			case 6: base = 204; break;
			case 7: base = 192; break;
			case 8: base = 77; break;
			case 9: base = 148; break;
			case 10: base = 161; break;
			case 11: base = 108; break;
			case 12: base = 142; break;
			case 13: base = 15; break;
			case 14: base = 83; break;
			case 15: base = 19; break;
			case 16: base = 24; break;
			case 17: base = 4; break;
			case 18: base = 33; break;
			case 19: base = 224; break;
			case 20: base = 98; break;
			case 21: base = 61; break;
			case 22: base = 242; break;
			case 23: base = 67; break;
			case 24: base = 138; break;
			case 25: base = 64; break;
			case 26: base = 56; break;
			case 27: base = 14; break;
			case 28: base = 69; break;
			case 29: base = 26; break;
			case 30: base = 37; break;
			case 31: base = 122; break;
			case 32: base = 191; break;
			case 33: base = 50; break;
			case 34: base = 229; break;
			case 35: base = 81; break;
			case 36: base = 39; break;
			case 37: base = 10; break;
			case 38: base = 117; break;
			case 39: base = 105; break;
			case 40: base = 121; break;
			case 41: base = 30; break;
			case 42: base = 139; break;
			case 43: base = 231; break;
			case 44: base = 251; break;
			case 45: base = 248; break;
			case 46: base = 201; break;
			case 47: base = 141; break;
			case 48: base = 58; break;
			case 49: base = 173; break;
			case 50: base = 154; break;
			case 51: base = 215; break;
			case 52: base = 240; break;
			case 53: base = 157; break;
			case 54: base = 216; break;
			case 55: base = 0; break;
			case 56: base = 163; break;
			case 57: base = 197; break;
			case 58: base = 195; break;
			case 59: base = 40; break;
			case 60: base = 213; break;
			case 61: base = 214; break;
			case 62: base = 200; break;
			case 63: base = 17; break;
			case 64: base = 106; break;
			case 65: base = 168; break;
			case 66: base = 185; break;
			case 67: base = 51; break;
			case 68: base = 114; break;
			case 69: base = 130; break;
			case 70: base = 243; break;
			case 71: base = 183; break;
			case 72: base = 164; break;
			case 73: base = 235; break;
			case 74: base = 131; break;
			case 75: base = 62; break;
			case 76: base = 129; break;
			case 77: base = 158; break;
			case 78: base = 190; break;
			case 79: base = 162; break;
			case 80: base = 3; break;
			case 81: base = 170; break;
			case 82: base = 145; break;
			case 83: base = 47; break;
			case 84: base = 137; break;
			case 85: base = 150; break;
			case 86: base = 1; break;
			case 87: base = 82; break;
			case 88: base = 165; break;
			case 89: base = 11; break;
			case 90: base = 7; break;
			case 91: base = 102; break;
			case 92: base = 234; break;
			case 93: base = 250; break;
			case 94: base = 95; break;
			case 95: base = 208; break;
			case 96: base = 212; break;
			case 97: base = 63; break;
			case 98: base = 25; break;
			case 99: base = 71; break;
			case 100: base = 42; break;
			case 101: base = 52; break;
			case 102: base = 38; break;
			case 103: base = 109; break;
			case 104: base = 206; break;
			case 105: base = 186; break;
			case 106: base = 126; break;
			case 107: base = 72; break;
			case 108: base = 29; break;
			case 109: base = 18; break;
			case 110: base = 125; break;
			case 111: base = 80; break;
			case 112: base = 46; break;
			case 113: base = 210; break;
			case 114: base = 35; break;
			case 115: base = 155; break;
			case 116: base = 225; break;
			case 117: base = 176; break;
			case 118: base = 149; break;
			case 119: base = 184; break;
			case 120: base = 99; break;
			case 121: base = 228; break;
			case 122: base = 249; break;
			case 123: base = 194; break;
			case 124: base = 118; break;
			case 125: base = 94; break;
			case 126: base = 59; break;
			case 127: base = 45; break;
			case 128: base = 199; break;
			case 129: base = 115; break;
			case 130: base = 91; break;
			case 131: base = 34; break;
			case 132: base = 174; break;
			case 133: base = 54; break;
			case 134: base = 189; break;
			case 135: base = 119; break;
			case 136: base = 8; break;
			case 137: base = 136; break;
			case 138: base = 123; break;
			case 139: base = 221; break;
			case 140: base = 238; break;
			case 141: base = 113; break;
			case 142: base = 6; break;
			case 143: base = 9; break;
			case 144: base = 107; break;
			case 145: base = 143; break;
			case 146: base = 55; break;
			case 147: base = 147; break;
			case 148: base = 247; break;
			case 149: base = 211; break;
			case 150: base = 167; break;
			case 151: base = 124; break;
			case 152: base = 160; break;
			case 153: base = 237; break;
			case 154: base = 227; break;
			case 155: base = 103; break;
			case 156: base = 236; break;
			case 157: base = 172; break;
			case 158: base = 166; break;
			case 159: base = 89; break;
			case 160: base = 93; break;
			case 161: base = 74; break;
			case 162: base = 76; break;
			case 163: base = 75; break;
			case 164: base = 252; break;
			case 165: base = 101; break;
			case 166: base = 22; break;
			case 167: base = 230; break;
			case 168: base = 78; break;
			case 169: base = 2; break;
			case 170: base = 134; break;
			case 171: base = 232; break;
			case 172: base = 178; break;
			case 173: base = 202; break;
			case 174: base = 218; break;
			case 175: base = 196; break;
			case 176: base = 156; break;
			case 177: base = 32; break;
			case 178: base = 222; break;
			case 179: base = 57; break;
			case 180: base = 44; break;
			case 181: base = 255; break;
			case 182: base = 28; break;
			case 183: base = 140; break;
			case 184: base = 152; break;
			case 185: base = 135; break;
			case 186: base = 41; break;
			case 187: base = 85; break;
			case 188: base = 65; break;
			case 189: base = 120; break;
			case 190: base = 100; break;
			case 191: base = 198; break;
			case 192: base = 159; break;
			case 193: base = 20; break;
			case 194: base = 12; break;
			case 195: base = 60; break;
			case 196: base = 132; break;
			case 197: base = 104; break;
			case 198: base = 127; break;
			case 199: base = 241; break;
			case 200: base = 23; break;
			case 201: base = 49; break;
			case 202: base = 110; break;
			case 203: base = 193; break;
			case 204: base = 209; break;
			case 205: base = 68; break;
			case 206: base = 187; break;
			case 207: base = 205; break;
			case 208: base = 31; break;
			case 209: base = 203; break;
			case 210: base = 97; break;
			case 211: base = 36; break;
			case 212: base = 151; break;
			case 213: base = 112; break;
			case 214: base = 128; break;
			case 215: base = 73; break;
			case 216: base = 146; break;
			case 217: base = 43; break;
			case 218: base = 207; break;
			case 219: base = 239; break;
			case 220: base = 171; break;
			case 221: base = 21; break;
			case 222: base = 244; break;
			case 223: base = 177; break;
			case 224: base = 90; break;
			case 225: base = 5; break;
			case 226: base = 181; break;
			case 227: base = 180; break;
			case 228: base = 246; break;
			case 229: base = 220; break;
			case 230: base = 223; break;
			case 231: base = 87; break;
			case 232: base = 16; break;
			case 233: base = 84; break;
			case 234: base = 96; break;
			case 235: base = 92; break;
			case 236: base = 226; break;
			case 237: base = 233; break;
			case 238: base = 219; break;
			case 239: base = 254; break;
			case 240: base = 13; break;
			case 241: base = 70; break;
			case 242: base = 179; break;
			case 243: base = 88; break;
			case 244: base = 66; break;
			case 245: base = 53; break;
			case 246: base = 133; break;
			case 247: base = 86; break;
			case 248: base = 48; break;
			case 249: base = 153; break;
			case 250: base = 79; break;
			case 251: base = 182; break;
			case 252: base = 144; break;
			case 253: base = 175; break;
			case 254: base = 111; break;
			default: base = 188; break;
			}
			int evenKey = (n2 & 0xff) - base;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((n2 & 0xffff) >>> 8) - base;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

	public static void setViews(PageContext[] views) {
		PC = views;
	}

	public static PageContext[] getViews() {
		return PC;
	}

}

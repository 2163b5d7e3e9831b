package com.lorlator.dao.appl.article;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.article.ArticleEntry;
import com.lorlator.appl.article.ObjectKind;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** Data access for the targets of articles: the organizations, logins and objects they are shown to. */
public final class ArticleTargetDao {

  private ArticleTargetDao() {
  }

  /** The targets of the articles in the comma separated id list. */
  public static List<ArticleEntry> findTargets(Connection connection, String articleIds) {
	// Null or blank input gives no ids and no query. Entries are trimmed and empty ones dropped: "
	// 1, 2,,3" gives 1, 2, 3.
	List<String> ids = Lists.newArrayList(Splitter.on(',').trimResults().omitEmptyStrings().split(
		articleIds == null ? "" : articleIds));
	List<ArticleEntry> targets = new ArrayList<>();
	// Batches of at most 1000 ids. Ordering by kind and id holds within each batch only, so over
	// 1000 ids the list is ordered per batch.
	for (List<String> batch : Lists.partition(ids, 1000)) {
	  targets.addAll(QueryRunner.queryForList("ArticleTargetDao.findTargets", connection,
		  "SELECT target_kind, target_id, start_time, end_time FROM article_target WHERE "
			  + DaoUtil.inClause("article_id", batch.size()) + " ORDER BY target_kind, target_id",
		  rs -> new ArticleEntry(ObjectKind.valueOf(rs.getString(1)), rs.getString(2), rs.getTimestamp(3),
			  rs.getTimestamp(4)),
		  ValueList.ofStrings(batch)));
	}
	return targets;
  }
}

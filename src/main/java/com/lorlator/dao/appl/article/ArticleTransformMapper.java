/*
 * Maps each article row by delegating the column reading to an ArticleRowMapper and wrapping the
 * resulting ArticleData in an Article.
 */
package com.lorlator.dao.appl.article;

import com.lorlator.appl.article.Article;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps article rows to the articles shown to users. */
final class ArticleTransformMapper implements RowMapper<Article> {
	private final ArticleRowMapper rowMapper = new ArticleRowMapper();
	private final ContextManager contextManager;

	ArticleTransformMapper(ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	@Override
	public Article mapRow(ResultSet rs) throws SQLException {
		// The result set must carry the article columns in the order ArticleRowMapper reads them.
		return new Article(rowMapper.mapRow(rs));
	}
}

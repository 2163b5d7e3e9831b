package com.lorlator.dao.appl.article;

/** Maps the rows of the article found by id; the same columns as an article row. */
final class ArticleIdMapper extends ArticleRowMapper {
	private final ArticleDao dao;

	/**
	 * mapRow is inherited unchanged; the query must select the seventeen article columns in order.
	 */
	ArticleIdMapper(ArticleDao dao) {
		this.dao = dao;
	}
}

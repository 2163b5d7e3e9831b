package com.lorlator.dao.appl.article;

/** Maps the rows of the global articles; the same columns as an article row. */
final class ArticleRowMapper2 extends ArticleRowMapper {
	private final ArticleDao dao;

	/**
	 * mapRow is inherited unchanged; the query must select the seventeen article columns in order.
	 */
	ArticleRowMapper2(ArticleDao dao) {
		this.dao = dao;
	}
}

package com.lorlator.dao.appl.article;

/** Maps the rows of the articles of a listing; the same columns as an article row. */
final class ArticleListMapper extends ArticleRowMapper {
	private final ArticleDao dao;

	/**
	 * mapRow is inherited unchanged; the query must select the seventeen article columns in order.
	 */
	ArticleListMapper(ArticleDao dao) {
		this.dao = dao;
	}
}

package com.lorlator.dao.appl.article;

/** Maps the rows of the articles of a category; the same columns as an article row. */
final class ArticleByNameMapper extends ArticleRowMapper {
	private final ArticleDao dao;

	/**
	 * mapRow is inherited unchanged; the query must select the seventeen article columns in order.
	 */
	ArticleByNameMapper(ArticleDao dao) {
		this.dao = dao;
	}
}

package com.lorlator.dao.appl.article;

/** Maps the rows of articles entered in a period; the same columns as an article row. */
final class ArticleTimeMapper extends ArticleRowMapper {
}

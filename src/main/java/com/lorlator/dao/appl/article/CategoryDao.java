package com.lorlator.dao.appl.article;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.util.ContactInfo;

import java.sql.Connection;
import java.util.List;

/** Data access for the categories of news articles. */
public class CategoryDao {
	private final Connection connection;

	public CategoryDao(Connection connection) {
		this.connection = connection;
	}

	/** All categories, by name: the name as title, the id as code and id. */
	public List<ContactInfo> findAll() {
		// Name first, then the id twice: the row (7, "Sales") gives ("Sales", "7", "7").
		return QueryRunner.queryForList("CategoryDao.findAll", connection,
				"SELECT category_id, name FROM news_category ORDER BY name",
				rs -> new ContactInfo(rs.getString(2), rs.getString(1), rs.getString(1)));
	}
}

package com.lorlator.appl.catalog;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;
import java.util.List;

/**
 * Queries over the contents of catalogs.
 */
public final class CatalogQueries {

	private CatalogQueries() {
	}

	/** The ids of the courses a catalog holds, in their order. */
	public static List<String> findCourseIds(Connection connection, String catalogId) {
		// Ordered by course id, so publishing handles courses in a stable order.
		return QueryRunner.queryForList("CatalogQueries.findCourseIds", connection,
				"SELECT course_id FROM catalog_course WHERE catalog_id = ? ORDER BY course_id", rs -> rs.getString(1),
				new StringParam(catalogId));
	}
}

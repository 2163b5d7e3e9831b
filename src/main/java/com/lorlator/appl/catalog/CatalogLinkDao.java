package com.lorlator.appl.catalog;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/**
 * The links from catalog entries to the sessions of courses.
 */
public final class CatalogLinkDao {

	private CatalogLinkDao() {
	}

	/** Removes the links to a session of a course; returns the number removed. */
	public static int deleteLinks(Connection connection, String courseCode, String sessionCode) {
		// Zero when the session had no links; that is not an error.
		return QueryRunner.update("CatalogLinkDao.deleteLinks", connection,
				"DELETE FROM catalog_link WHERE course_code = ? AND session_code = ?", new StringParam(courseCode),
				new StringParam(sessionCode));
	}
}

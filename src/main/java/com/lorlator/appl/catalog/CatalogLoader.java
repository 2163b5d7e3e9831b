package com.lorlator.appl.catalog;

import com.lorlator.appl.Course;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.completion.CompletionDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * Fills catalogs with data: publishes the listing of a catalog's courses and imports courses into a
 * learner's transcript.
 */
public class CatalogLoader {

	/**
	 * Publishes the catalog: each of its courses gets its listing row (catalog code, course, title,
	 * publishing user), replacing the one it had.
	 */
	public void publishCatalog(ContextManager context, UserSession session, String catalogId, Locale locale) {
		final Connection connection = context.getConnection();
		// Both statements are prepared once and reused for every course of the catalog.
		try (PreparedStatement delete = connection.prepareStatement(
						"DELETE FROM catalog_listing WHERE code = ? AND course_key = ?");
				PreparedStatement insert = connection.prepareStatement(
						"INSERT INTO catalog_listing (code, course_key, owner_id, title, updated_on) VALUES (?, ?, ?, ?, ?)")) {
			// One timestamp for the whole run, so every row of one publish carries the same time.
			final Timestamp now = new Timestamp(System.currentTimeMillis());
			for (final String courseId : CatalogQueries.findCourseIds(connection, catalogId)) {
				final Course course = session.getCourseManager().loadCourse(connection, courseId);
				delete.setString(1, catalogId);
				delete.setString(2, courseId);
				// The delete runs before the insert, so a republish replaces the row instead of
				// adding a second one.
				delete.executeUpdate();
				insert.setString(1, catalogId);
				insert.setString(2, courseId);
				insert.setString(3, session.getUserId());
				// A course that cannot be loaded is listed with its id as title.
				insert.setString(4, course == null ? courseId : course.getTitle());
				insert.setTimestamp(5, now);
				insert.executeUpdate();
			}
		} catch (final SQLException e) {
			throw new IllegalStateException("The catalog " + catalogId + " cannot be published", e);
		} finally {
			// Runs on success and on failure; try-with-resources has already closed both
			// statements by then.
			context.releaseConnection(connection);
		}
	}

	/** Imports the course into the user's transcript (a not started entry) unless the user has an entry of it. */
	public void importCourse(ContextManager context, UserSession session, User2 user, String courseId) {
		final Connection connection = context.getConnection();
		try {
			final CompletionDao dao = new CompletionDao(connection);
			// Any existing entry, whatever its status, prevents the import, so repeated imports
			// add nothing.
			if (dao.findEntries(user.getId(), courseId).isEmpty()) {
				// The status is stored by ordinal, so reordering the CourseStatus constants
				// changes what stored values mean.
				dao.register(user.getId(), courseId, null, null, CourseStatus.NOT_STARTED.ordinal());
			}
		} finally {
			context.releaseConnection(connection);
		}
	}
}

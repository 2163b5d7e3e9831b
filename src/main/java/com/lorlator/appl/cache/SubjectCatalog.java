package com.lorlator.appl.cache;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The subjects the courses of the catalog are filed under; their names are read on first use.
 */
public class SubjectCatalog {

	/**
	 * Volatile so that the map one thread stores is seen whole by others; null means not read yet.
	 */
	private volatile Map<String, String> subjectNames;

	/** The names of the subjects, by subject id. */
	public Map<String, String> getSubjectNames() {
		Map<String, String> names = subjectNames;
		// Concurrent first calls may each query the table, and each answers its own read.
		if (names == null) {
			ContextManager context = ContextManager.getInstance();
			Connection connection = context.getConnection();
			try {
				Map<String, String> loaded = new LinkedHashMap<>();
				QueryRunner.query("SubjectCatalog.getSubjectNames", connection,
						"SELECT subject_id, name FROM subject ORDER BY name",
						rs -> {
							loaded.put(rs.getString(1), rs.getString(2));
						});
				// The LinkedHashMap keeps the name order of the query; callers get it read-only.
				names = Collections.unmodifiableMap(loaded);
				subjectNames = names;
			} finally {
				// The connection goes back even when the query fails, and then nothing is kept.
				context.releaseConnection(connection);
			}
		}
		return names;
	}

	/** Drops the names read, so that they are read again on next use. */
	public void invalidate() {
		subjectNames = null;
	}
}

package com.lorlator.core.index.module.search;

import com.lorlator.core.ContextManager;
import com.lorlator.core.CoreException;
import com.lorlator.tx.instructor.TeachInstance;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the searches of sessions that {@link SqlQueries} builds, on a connection of the application.
 */
public class SearchExecutor {
	private final ContextManager contextManager;

	public SearchExecutor(ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	/** The number of all hits of the search, and the hits of its page as teach instances. */
	public Pair<Integer, List<TeachInstance>> search(SearchQuery query) {
		List<TeachInstance> hits = new ArrayList<>();
		int total = 0;
		Connection connection = contextManager.getConnection();
		// Parameters are bound from index 1 in the order of getParams, which is the order
		// SqlQueries wrote the placeholders in.
		try (PreparedStatement ps = connection.prepareStatement(query.getSql())) {
			for (int i = 0; i < query.getParams().size(); i++) {
				ps.setObject(i + 1, query.getParams().get(i));
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					TeachInstance hit = new TeachInstance();
					// The column order is that of the statement SqlQueries builds: course id,
					// session id, title, instructor id, count.
					hit.courseId = rs.getString(1);
					hit.sessionId = rs.getString(2);
					hit.title = rs.getString(3);
					hit.instructorId = rs.getString(4);
					// Every row carries the same window count of all hits before the page limit,
					// so the last row's value is the total. A page past the end has no rows and
					// leaves the total at 0.
					total = rs.getInt(5);
					hits.add(hit);
				}
			}
		} catch (SQLException e) {
			throw new CoreException("The search of sessions failed", e);
		} finally {
			// The statement is already closed when this runs, and the connection is released on
			// failure too.
			contextManager.releaseConnection(connection);
		}
		return Pair.of(total, hits);
	}
}

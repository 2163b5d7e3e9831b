/*
 * Turns the result of a lookup query into a record id. If the query returned a row, its first
 * column is the id; otherwise the handler inserts a row for the collection and question on the
 * connection it was given and returns the id that the database generated.
 */
package com.lorlator.quiz.persist;

import com.lorlator.A.jdbc.ResultSetExtractor;
import com.lorlator.core.SessionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The id of the record of a question in a collection: the one the query found, else a new record,
 * inserted with the question's objective.
 */
final class InsertHandler implements ResultSetExtractor<Integer> {
	private final SessionContext context;
	private final Connection connection;
	private final int collectionId;
	private final String qtiId;
	private final String objective;

	InsertHandler(SessionContext context, Connection connection, int collectionId, String qtiId, String objective) {
		this.context = context;
		this.connection = connection;
		this.collectionId = collectionId;
		this.qtiId = qtiId;
		this.objective = objective;
	}

	@Override
	public Integer extractData(ResultSet rs) throws SQLException {
		// Only the first row is read, and any further rows are ignored.
		if (rs.next()) {
			return rs.getInt(1);
		}
		// Because of RETURNING, the insert produces a result set, so executeQuery rather than
		// executeUpdate reads the new id.
		try (PreparedStatement ps = connection.prepareStatement(
				"INSERT INTO quiz_question_record (collection_id, qti_id, objective) VALUES (?, ?, ?) RETURNING record_id")) {
			ps.setInt(1, collectionId);
			ps.setString(2, qtiId);
			ps.setString(3, objective);
			try (ResultSet keys = ps.executeQuery()) {
				keys.next();
				return keys.getInt(1);
			}
		}
	}
}

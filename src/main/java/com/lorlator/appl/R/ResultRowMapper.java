/*
 * Maps one result row to a Request by column position (id, timestamp, user id, raw text, a boolean
 * flag, first name, last name), running the text through the sanitizer and combining the three
 * user columns into a UserName.
 */
package com.lorlator.appl.R;

import com.lorlator.appl.user.name.UserName;
import com.lorlator.hierarchy.ResultSets;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.text.TextSanitizer;
import com.lorlator.view.PageContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

final class ResultRowMapper implements RowMapper<Request> {

	/**
	 * Sanitizer applied to the raw text column before it is stored in the request.
	 */
	final TextSanitizer owner;

	ResultRowMapper(TextSanitizer sanitizer) {
		owner = sanitizer;
	}

	@Override
	public final Request mapRow(ResultSet resultSet) throws SQLException {
		String id = resultSet.getString(1);
		PageContext[] contexts = TypeHelper.getContexts();
		Timestamp timestamp = resultSet.getTimestamp(2);
		String userId = resultSet.getString(3);
		String rawText = resultSet.getString(4);
		boolean flag = ResultSets.getBoolean(resultSet, 5);
		String firstName = resultSet.getString(6);
		String lastName = resultSet.getString(7);
		Request request = new Request(id, flag, owner.sanitize(rawText),
				timestamp, new UserName(userId, firstName, lastName),
				null);
		if (PageContext.current() != null) {
			TypeHelper.setContexts(new PageContext[1]);
		}
		return request;
	}

}

package com.lorlator.custom.ccs.newreports.userdirectory;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Binds the parameters of the directory query: the group, then the projects of the filter, if any. */
final class QueryParameterBinder implements com.lorlator.A.jdbc.QueryRunner.StatementBinder {
	private final String groupId;
	private final List<String> projectIds;

	QueryParameterBinder(String groupId, Collection<String> projectIds) {
		this.groupId = groupId;
		// Null projects are treated as none, and the list is copied so later changes don't alter
		// the binding.
		this.projectIds = projectIds == null ? Collections.emptyList() : new ArrayList<>(projectIds);
	}

	@Override
	public void bind(PreparedStatement ps) throws SQLException {
		// Placeholders are numbered from 1: group first, then each project in list order. Two
		// projects bind indexes 1, 2 and 3.
		int index = 1;
		ps.setString(index++, groupId);
		for (String projectId : projectIds) {
			ps.setString(index++, projectId);
		}
	}
}

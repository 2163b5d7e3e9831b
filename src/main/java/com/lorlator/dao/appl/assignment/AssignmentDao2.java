package com.lorlator.dao.appl.assignment;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Finds the users touched by organization and assignment changes, so their index entries can be
 * rebuilt.
 */
public class AssignmentDao2 {
  private final Connection connection;

  public AssignmentDao2(Connection connection) {
    this.connection = connection;
  }

  /** The ids of the given users that still exist. */
  public List<String> findUsers(Collection<String> userIds) {
    List<String> found = new ArrayList<>();
    for (List<String> batch : Lists.partition(new ArrayList<>(userIds), 1000)) {
      found.addAll(QueryRunner.queryForList("AssignmentDao2.findUsers", connection,
          "SELECT user_id FROM users WHERE " + DaoUtil.inClause("user_id", batch.size()), ConnectionMode.STRING,
          ValueList.ofStrings(batch)));
    }
    return found;
  }

  /** The ids of the users assigned to the organization with the given key or below it. */
  public List<String> key(String organizationKey) {
    return QueryRunner.queryForList("AssignmentDao2.key", connection,
        "SELECT a.user_id FROM user_organization a JOIN organization o ON o.organization_id = a.organization_id"
            + " WHERE o.org_key = ? OR o.path LIKE ?",
        ConnectionMode.STRING, new StringParam(organizationKey), new StringParam("%/" + organizationKey + "/%"));
  }

  /** The ids of the users assigned to the organization. */
  public List<String> queryUsersInOrg(String organizationId) {
    return QueryRunner.queryForList("AssignmentDao2.queryUsersInOrg", connection,
        "SELECT user_id FROM user_organization WHERE organization_id = ?", ConnectionMode.STRING,
        new StringParam(organizationId));
  }
}

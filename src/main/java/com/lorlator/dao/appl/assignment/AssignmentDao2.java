package com.lorlator.dao.appl.assignment;

import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Finds the users touched by organization and assignment changes, as queries of their index records, so their
 * index entries can be rebuilt.
 */
public class AssignmentDao2 {
  private static final String SELECT = "SELECT user_id, email";
  private static final String FROM = "FROM users";

  /** The id and e-mail of a user row; the other values of the record stay unset. */
  private static final RowMapper<UserRecord> USER_MAPPER = rs -> {
    UserRecord user = new UserRecord();
    user.setUserMetaId(rs.getString(1));
    user.setEmail(rs.getString(2));
    return user;
  };

  private final Connection connection;

  public AssignmentDao2(Connection connection) {
    this.connection = connection;
  }

  /** The given users that still exist. */
  public PagedQuery<UserRecord> findUsers(Collection<String> userIds) {
    // The collection is copied once so that the placeholder count and the bound values come from
    // the same ids.
    List<String> ids = new ArrayList<>(userIds);
    if (ids.isEmpty()) {
      // An IN list with no values is not valid SQL, so no ids gives a query whose condition
      // matches no row.
      return new PagedQuery<>("AssignmentDao2.findUsers", SELECT, FROM, "1 = 0", connection, USER_MAPPER);
    }
    // One placeholder per id, bound in list order.
    return new PagedQuery<>("AssignmentDao2.findUsers", SELECT, FROM, DaoUtil.inClause("user_id", ids.size()),
        connection, USER_MAPPER, ValueList.ofStrings(ids));
  }

  /** The users assigned to the organization with the given key or below it. */
  public PagedQuery<UserRecord> key(String organizationKey) {
    // Matches the organization itself by key, or any organization whose path holds the key between
    // slashes, i.e. below it: key "B" matches path "/A/B/C/".
    return new PagedQuery<>("AssignmentDao2.key", SELECT, FROM,
        "user_id IN (SELECT a.user_id FROM user_organization a JOIN organization o"
            + " ON o.id = a.organization_id WHERE o.org_key = ? OR o.path LIKE ?)",
        connection, USER_MAPPER, new StringParam(organizationKey), new StringParam("%/" + organizationKey + "/%"));
  }

  /** The users assigned to the organization. */
  public PagedQuery<UserRecord> queryUsersInOrg(String organizationId) {
    return new PagedQuery<>("AssignmentDao2.queryUsersInOrg", SELECT, FROM,
        "user_id IN (SELECT user_id FROM user_organization WHERE organization_id = ?)", connection, USER_MAPPER,
        new StringParam(organizationId));
  }
}

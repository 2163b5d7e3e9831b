package com.lorlator.dao.grant;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.util.List;

/** Data access for the grants of permissions. */
public class GrantDao {
  private final Connection connection;

  public GrantDao(Connection connection) {
    this.connection = connection;
  }

  /** Deletes the grants of the given permissions; returns the number deleted. */
  public int deleteByPermissionIds(List<String> permissionIds) {
    int deleted = 0;
    // Ids go in chunks of at most 1000 per statement, and the deleted counts are summed. An empty
    // list runs nothing and returns 0.
    for (List<String> batch : Lists.partition(permissionIds, 1000)) {
      deleted += QueryRunner.update("GrantDao.deleteByPermissionIds", connection,
          "DELETE FROM permission_grant WHERE " + DaoUtil.inClause("permission_id", batch.size()),
          ValueList.ofStrings(batch));
    }
    return deleted;
  }
}

/*
 * Loads resources from the resource table for a set of names, querying in batches and keying the
 * result by the name column.
 */
package com.lorlator.dao.resource.entity;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.ah.schedule.ResourceType;
import com.lorlator.appl.resource.model.Resource2;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Loads resources by name. */
public class Resource2Dao {
  private final Connection connection;

  public Resource2Dao(Connection connection) {
    this.connection = connection;
  }

  /** The resources with the names, by name; names without a resource are left out. */
  public Map<String, Resource2> loadByNames(Set<String> names) {
    Map<String, Resource2> resources = new HashMap<>();
    // The set is copied to a list so Lists.partition can split it into queries of at most 1000
    // names; an empty set runs no query.
    for (List<String> batch : Lists.partition(new ArrayList<>(names), 1000)) {
      QueryRunner.query("Resource2Dao.loadByNames", connection,
          "SELECT name, label, description, code, resource_type, owner_name, owner_id, capacity, location, path,"
              + " sort_order, priority, title FROM resource WHERE " + DaoUtil.inClause("name", batch.size()),
          rs -> {
            String type = rs.getString(5);
            // A null resource_type stays null, while any other value must equal a ResourceType
            // constant name or valueOf throws. Capacity, sort_order and priority read as 0 when
            // their column is null, as JDBC getInt does, and each resource gets an empty list as
            // its ninth constructor argument.
            resources.put(rs.getString(1), new Resource2(rs.getString(1), rs.getString(2), rs.getString(3),
                rs.getString(4), type == null ? null : ResourceType.valueOf(type), rs.getString(6), rs.getString(7),
                rs.getInt(8), Collections.emptyList(), rs.getString(9), rs.getString(10), rs.getInt(11), rs.getInt(12),
                rs.getString(13)));
          },
          ValueList.ofStrings(batch));
    }
    return resources;
  }
}

/*
 * Writes resource rows on the constructor's connection; insert and update bind the same fields and
 * both stamp updated_on from Clock.now(). Rows are matched by name: update uses it in its WHERE
 * clause, and insert's optional check counts rows with that name.
 */
package com.lorlator.dao.appl.resource;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.resource.model.Resource2;
import com.lorlator.hierarchy.Clock;

import java.sql.Connection;

/** Data access for resources (rooms, equipment and the like), and the tags of organizations. */
public class ResourceDao {
  private final Connection connection;

  public ResourceDao(Connection connection) {
    this.connection = connection;
  }

  /** Adds the resource; true when a row was written. With getId, the id of the stored row is checked. */
  public boolean insert(Resource2 resource, boolean getId) {
    // Parameters follow the column list one for one; capacity gets the resource's count as an int
    // value.
    int inserted = QueryRunner.update("ResourceDao.insert", connection,
        "INSERT INTO resource (name, code, label, description, location, capacity, owner_id, path, updated_on)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
        new StringParam(resource.getName()), new StringParam(resource.getCode()), new StringParam(resource.getLabel()),
        new StringParam(resource.getDescription()), new StringParam(resource.getLocation()),
        ValueList.ofInt(resource.getCount()), new StringParam(resource.getOwnerId()), new StringParam(resource.getPath()),
        new TimestampParam(Clock.now()));
    // With getId false no count query runs; with it true, a written row still gives false if no
    // row with that name is then found.
    return inserted > 0 && (!getId || exists(resource.getName()));
  }

  /** Writes the resource; true when its row was found. */
  public boolean update(Resource2 resource, boolean getId) {
    // The name is bound last because it fills the WHERE placeholder; zero matched rows gives
    // false.
    return QueryRunner.update("ResourceDao.update", connection,
        "UPDATE resource SET code = ?, label = ?, description = ?, location = ?, capacity = ?, owner_id = ?, path = ?,"
            + " updated_on = ? WHERE name = ?",
        new StringParam(resource.getCode()), new StringParam(resource.getLabel()),
        new StringParam(resource.getDescription()), new StringParam(resource.getLocation()),
        ValueList.ofInt(resource.getCount()), new StringParam(resource.getOwnerId()), new StringParam(resource.getPath()),
        new TimestampParam(Clock.now()), new StringParam(resource.getName())) > 0;
  }

  private boolean exists(String name) {
    Integer count = QueryRunner.queryForObject("ResourceDao.exists", connection,
        "SELECT COUNT(*) FROM resource WHERE name = ?", com.lorlator.hierarchy.ConnectionMode.COUNT,
        new StringParam(name));
    // A null count is read as no row.
    return count != null && count.intValue() > 0;
  }
}

package com.lorlator.dao.appl.catalog;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.catalog.ModuleOwner;

import java.sql.Connection;

/** Looks up the owners of modules. */
public class ModuleOwnerDao {
  private final Connection connection;

  public ModuleOwnerDao(Connection connection) {
    this.connection = connection;
  }

  /** The owner with the given id, or null. */
  public ModuleOwner findOwner(String ownerId) {
    // Columns map by position: owner id, then name.
    return QueryRunner.queryForObject("ModuleOwnerDao.findOwner", connection,
        "SELECT owner_id, name FROM module_owner WHERE owner_id = ?",
        rs -> new ModuleOwner(rs.getString(1), rs.getString(2)), new StringParam(ownerId));
  }
}

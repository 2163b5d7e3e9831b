package com.lorlator.dao.catalog.items;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.model.CatalogType;

import java.sql.Connection;
import java.util.List;

/** Data access for the types of catalog items. */
public class CatalogTypeDao {
  private final Connection connection;

  public CatalogTypeDao(Connection connection) {
    this.connection = connection;
  }

  /** All catalog item types, by code. */
  public List<CatalogType> findAll() {
    // Column 1 is the code and column 2 the name, in the constructor's order.
    return QueryRunner.queryForList("CatalogTypeDao.findAll", connection,
        "SELECT code, name FROM catalog_type ORDER BY code", rs -> new CatalogType(rs.getString(1), rs.getString(2)));
  }
}

package com.lorlator.dao.catalog.items;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.view.catalog.CatalogItem;

import java.sql.Connection;
import java.util.List;

/** Data access for catalog items by type. */
public final class CatalogItemDao {

  /**
   * The class has only static methods and is never instantiated.
   */
  private CatalogItemDao() {
  }

  /** The catalog items of a type, by title. */
  public static List<CatalogItem> findByType(Connection connection, String typeCode) {
    // Columns are read by position: 1 is the id, 2 the code, 3 the title. The select list must
    // keep the constructor's order.
    return QueryRunner.queryForList("CatalogItemDao.findByType", connection,
        "SELECT item_id, code, title FROM catalog_item WHERE type_code = ? ORDER BY title",
        rs -> new CatalogItem(rs.getString(1), rs.getString(2), rs.getString(3)), new StringParam(typeCode));
  }
}

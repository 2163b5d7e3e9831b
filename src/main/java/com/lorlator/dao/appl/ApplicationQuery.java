package com.lorlator.dao.appl;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Splits the applications into pages of ids, so that index workers can share them. */
public class ApplicationQuery {
  private final Connection connection;

  public ApplicationQuery(Connection connection) {
    this.connection = connection;
  }

  /**
   * The first application id of each page, by page number from 0, for at most maxPages pages of
   * about equal size; no pages when there are no applications.
   */
  public Map<Integer, String> find(int maxPages) {
    List<String> ids = QueryRunner.queryForList("ApplicationQuery.find", connection,
        "SELECT application_id FROM application WHERE deleted_on IS NULL ORDER BY application_id", ConnectionMode.STRING);
    Map<Integer, String> pages = new LinkedHashMap<>();
    // A maxPages below 1 would divide by zero in the page size below.
    if (ids.isEmpty() || maxPages < 1) {
      return pages;
    }
    // Rounded up so the pages cover all ids: 10 ids over 3 pages gives 4 per page, starting at 0,
    // 4 and 8. 5 ids over 4 pages gives size 2 and only 3 pages.
    int pageSize = (ids.size() + maxPages - 1) / maxPages;
    for (int page = 0; page * pageSize < ids.size(); page++) {
      pages.put(page, ids.get(page * pageSize));
    }
    return pages;
  }
}

package com.lorlator.dao.appl.catalog;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Looks up the start dates of catalog items. */
public class ItemDateLookup {
  private final Connection connection;

  public ItemDateLookup(Connection connection) {
    this.connection = connection;
  }

  /** The start dates of the items with the given codes, by code; items without a date are left out. */
  public Map<String, Timestamp> findDates(List<String> codes) {
    Map<String, Timestamp> dates = new HashMap<>();
    // Batches keep each IN list at no more than 1000 codes. Lists.partition gives views of the
    // caller's list.
    for (List<String> batch : Lists.partition(codes, 1000)) {
      QueryRunner.query("ItemDateLookup.findDates", connection,
          "SELECT code, start_date FROM catalog_item WHERE start_date IS NOT NULL AND "
              + DaoUtil.inClause("code", batch.size()),
          rs -> {
            // Codes with no row or a null date get no map entry. A repeated code keeps the last
            // date read.
            dates.put(rs.getString(1), rs.getTimestamp(2));
          },
          ValueList.ofStrings(batch));
    }
    return dates;
  }
}

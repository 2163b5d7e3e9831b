/*
 * Holds one rating page as a value set once in the constructor, and loads it by page code with a
 * single query whose rows map to new instances.
 */
package com.lorlator.dao.appl.rating.lookup;

import com.lorlator.A.jdbc.QueryRunner;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/** A page of a rating report: its code, category, area and description. */
public class RecordDao {
  private final String code;
  private final int category;
  private final String area;
  private final String description;

  public RecordDao(String code, int category, String area, String description) {
    this.code = code;
    this.category = category;
    this.area = area;
    this.description = description;
  }

  /** The page with the code, or null. */
  public static RecordDao load(Connection connection, String pageCode) {
    // The mapper reads the four columns in SELECT order: code, category as an int, area,
    // description.
    List<RecordDao> list = QueryRunner.queryForList("RecordDao.load", connection,
        "SELECT page_code, category, area, description FROM rating_page WHERE page_code = ?",
        rs -> new RecordDao(rs.getString(1), rs.getInt(2), rs.getString(3), rs.getString(4)),
        Arrays.asList(pageCode));
    // An empty result gives null; if several rows share the code, only the first is kept.
    return list.isEmpty() ? null : list.get(0);
  }

  public String getCode() {
    return code;
  }

  public int getCategory() {
    return category;
  }

  public String getArea() {
    return area;
  }

  public String getDescription() {
    return description;
  }
}

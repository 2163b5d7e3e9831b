/*
 * Inserts one row per call for a page record, item, option, menu entry or layout row, each with a
 * plain INSERT and no update of an existing row. All but items record the session user as creator
 * through userOf, which gives null when there is no context or user.
 */
package com.lorlator.dao.appl.page;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.page.MenuFeature;
import com.lorlator.appl.page.PageItem;
import com.lorlator.appl.page.PageOption;
import com.lorlator.appl.page.layout.PageRow;
import com.lorlator.core.SessionContext;
import com.lorlator.tx.home.PageRecord;

import java.sql.Connection;

/** Writes exported pages: the page record, its items, options, menu entries and layout rows. */
public class PageDao {
  private final Connection connection;

  public PageDao(Connection connection) {
    this.connection = connection;
  }

  /**
   * Items carry no creator column, so no session is needed.
   */
  public void insert(PageItem item) {
    QueryRunner.executeUpdate("PageDao.insertItem", connection,
        "INSERT INTO page_item (item_id, kind, content) VALUES (?, ?, ?)",
        new Object[] {item.getId(), item.getKind(), item.getContent()});
  }

  public void save(SessionContext context, PageOption option) {
    QueryRunner.executeUpdate("PageDao.saveOption", connection,
        "INSERT INTO page_option (option_id, option_key, value, created_by) VALUES (?, ?, ?, ?)",
        new Object[] {option.getId(), option.getKey(), option.getValue(), userOf(context)});
  }

  public void save(SessionContext context, MenuFeature feature) {
    QueryRunner.executeUpdate("PageDao.saveMenuFeature", connection,
        "INSERT INTO page_menu (menu_id, menu_key, parent_id, location, created_by) VALUES (?, ?, ?, ?, ?)",
        new Object[] {feature.getId(), feature.getKey(), feature.getParentId(), feature.getLocation(),
            userOf(context)});
  }

  public void save(SessionContext context, PageRow row) {
    QueryRunner.executeUpdate("PageDao.saveRow", connection,
        "INSERT INTO page_row (row_id, location, sequence, created_by) VALUES (?, ?, ?, ?)",
        new Object[] {row.getId(), row.getLocation(), row.getSequence(), userOf(context)});
  }

  /** Stores the page record; a record without a code gets one from the session's id generator. */
  public void save(SessionContext context, PageRecord record) {
    if (record.getCode() == null) {
      // The generated code is set on the record itself before the insert, so the caller sees it
      // afterwards. This path needs a non-null context.
      record.setCode(Integer.toString(context.getIdGenerator().nextId()));
    }
    // created_on comes from the record's own timestamp, not from the clock.
    QueryRunner.executeUpdate("PageDao.saveRecord", connection,
        "INSERT INTO page_record (code, name, location, created_on, created_by) VALUES (?, ?, ?, ?, ?)",
        new Object[] {record.getCode(), record.getName(), record.getLocation(), record.getTimestamp(),
            userOf(context)});
  }

  /**
   * Lets option, menu and row saves accept a null context, storing created_by as null.
   */
  private static String userOf(SessionContext context) {
    return context == null || context.getUser() == null ? null : context.getUser().getId();
  }
}

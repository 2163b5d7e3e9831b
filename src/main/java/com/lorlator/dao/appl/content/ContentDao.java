package com.lorlator.dao.appl.content;

import com.lorlator.A.jdbc.LongParam;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.util.BooleanFormat;

import java.sql.Connection;

/** Data access for stored texts (such as forum message bodies), by content id. */
public final class ContentDao {

  /**
   * Static helpers only; no instances.
   */
  private ContentDao() {
  }

  /** The text with the content id, or null. */
  public static String loadContent(Connection connection, long contentId) {
    return QueryRunner.queryForObject("ContentDao.loadContent", connection,
        "SELECT body FROM content_text WHERE content_id = ?", ConnectionMode.STRING, new LongParam(contentId));
  }

  /** Stores a text under the content id. */
  public static int saveContent(Connection connection, int version, long contentId, String authorId, String body,
      boolean html) {
    // Always inserts and never updates, so saving a content id again adds a row or fails on a key.
    // is_html is stored in BooleanFormat form, and created_on comes from Clock.now().
    return QueryRunner.update("ContentDao.saveContent", connection,
        "INSERT INTO content_text (content_id, version, author_id, body, is_html, created_on) VALUES (?, ?, ?, ?, ?, ?)",
        ValueList.ofLong(contentId), ValueList.ofInt(version), new StringParam(authorId), new StringParam(body),
        new StringParam(BooleanFormat.format(html)), new TimestampParam(Clock.now()));
  }
}

package com.lorlator.tx.news;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Collects the targets of the second list of an article page: their ids (first column), comma-separated,
 * and their names (second column), one a line.
 */
final class ListTwoRowHandler implements RowHandler {

  private final ArticleEditPage page;

  ListTwoRowHandler(ArticleEditPage page) {
    this.page = page;
  }

  @Override
  public void processRow(ResultSet rs) throws SQLException {
    page.textTwo.append(rs.getString(1)).append(',');
    page.textTwoExtra.append(rs.getString(2)).append('\n');
  }
}

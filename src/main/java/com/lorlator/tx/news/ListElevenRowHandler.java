package com.lorlator.tx.news;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Collects the titles (second column) of the targets of the eleventh list of an article page.
 */
final class ListElevenRowHandler implements RowHandler {

  private final ArticleEditPage page;

  private final List<String> titles;

  ListElevenRowHandler(ArticleEditPage page, List<String> titles) {
    this.page = page;
    this.titles = titles;
  }

  @Override
  public void processRow(ResultSet rs) throws SQLException {
    titles.add(rs.getString(2));
  }
}

package com.lorlator.tx.news;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Collects the targets of the first list of an article page: their ids (first column), comma-separated,
 * and their names (second column), one a line.
 */
final class ListOneRowHandler implements RowHandler {

  private final ArticleEditPage page;

  ListOneRowHandler(ArticleEditPage page) {
    this.page = page;
  }

  @Override
  public void processRow(ResultSet rs) throws SQLException {
    page.textOne.append(rs.getString(1)).append(',');
    page.textThirteen.append(rs.getString(2)).append('\n');
  }
}

package com.lorlator.dao.enroll;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** Stores the formatted names of the users shown in enrollment listings, with the entry each is shown with. */
public class viewOptions {
  private final Connection connection;

  public viewOptions(Connection connection) {
    this.connection = connection;
  }

  /** Stores the names. */
  public int save(List<nameFormatter> names) {
    List<SqlParam[]> rows = new ArrayList<>(names.size());
    for (nameFormatter name : names) {
      // Binds entry id, user key (through GET_KEY) and formatted name in the INSERT's column
      // order, one row per name.
      rows.add(new SqlParam[] { new StringParam(name.getEntryId()), new StringParam(nameFormatter.GET_KEY.apply(name)),
          new StringParam(name.getFormattedName()) });
    }
    return QueryRunner.executeBatch("viewOptions.save", connection,
        "INSERT INTO listing_name (entry_key, user_key, formatted_name) VALUES (?, ?, ?)", rows);
  }
}

package com.lorlator.dao.localized;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;

import java.sql.Connection;
import java.util.Locale;

/**
 * Restricts queries to objects that have a language bundle in a locale, and removes the bundles
 * of deleted objects.
 */
public class LocalizedSearch {
  private final Connection connection;

  public LocalizedSearch(Connection connection) {
    this.connection = connection;
  }

  /**
   * Appends " AND column IN (objects with a bundle in the locale)" to the query, and the language
   * tag to its values.
   */
  public void appendLocaleFilter(StringBuilder sql, ValueList values, String idColumn, Locale locale) {
    // The leading AND requires sql to already contain a WHERE clause. This placeholder and the
    // value added below must stay paired.
    sql.append(" AND ").append(idColumn)
        .append(" IN (SELECT object_id FROM language_bundle WHERE language_id = ?)");
    // toLanguageTag gives the BCP 47 form; for example, Locale.US gives "en-US".
    values.add(new StringParam(locale.toLanguageTag()));
  }

  /** Deletes the language bundles of an object. */
  public int deleteFor(String objectId) {
    // Returns the number of bundles deleted, which is 0 when the object has none.
    return QueryRunner.update("LocalizedSearch.deleteFor", connection,
        "DELETE FROM language_bundle WHERE object_id = ?", new StringParam(objectId));
  }
}

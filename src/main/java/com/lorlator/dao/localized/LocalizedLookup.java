package com.lorlator.dao.localized;

import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.hierarchy.QueryBuilder;

import java.sql.Connection;

/** Builds the conditions that restrict queries to objects with a language bundle in a language. */
public class LocalizedLookup {
  private final Connection connection;

  public LocalizedLookup(Connection connection) {
    this.connection = connection;
  }

  /** "column IN (objects with a bundle in the language)", with the language tag as its value. */
  public QueryBuilder buildCondition(String idColumn, SystemLanguage language) {
    // The language tag is bound as a parameter. idColumn goes into the SQL text as is, so it must
    // be a column name.
    return new QueryBuilder(idColumn + " IN (SELECT object_id FROM language_bundle WHERE language_id = ?)",
        new StringParam(language.getTag()));
  }
}

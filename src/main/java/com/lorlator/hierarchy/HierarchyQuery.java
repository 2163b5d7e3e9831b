/*
 * Collects every key below a set of start keys in a table that stores a tree as key and parent-key
 * columns. The chained setters fix the table's columns, an optional extra condition and the start
 * keys. fetch then walks the tree level by level, running one query per level that selects the
 * children of the current level's keys. It returns the new keys in the order they were found.
 */
package com.lorlator.hierarchy;

import com.lorlator.A.jdbc.QueryRunner;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Walks a table that holds a tree as key and parent key columns, from some keys downwards. */
public final class HierarchyQuery {
  private final String table;
  private String keyColumn;
  private String parentColumn;
  private QueryBuilder condition;
  private final List<String> start = new ArrayList<>();

  public HierarchyQuery(String table) {
    this.table = table;
  }

  public HierarchyQuery keyColumn(String column) {
    this.keyColumn = column;
    return this;
  }

  public HierarchyQuery parentColumn(String column) {
    this.parentColumn = column;
    return this;
  }

  public HierarchyQuery where(QueryBuilder condition) {
    this.condition = condition;
    return this;
  }

  public HierarchyQuery startFrom(Collection<String> keys) {
    // Start keys build up across calls rather than replacing earlier ones.
    start.addAll(keys);
    return this;
  }

  /** The keys below the start keys and the given keys, at any depth (the keys themselves excluded). */
  public Set<String> fetch(Collection<String> keys, Connection connection) {
    Set<String> found = new LinkedHashSet<>();
    Set<String> level = new LinkedHashSet<>(start);
    level.addAll(keys);
    // Start keys count as already seen, so they are never returned, and a cycle ends the walk. For
    // example, with A the parent of B and B the parent of A, starting at A: B is found, then A is
    // already seen, the next level is empty, and the result is {B}.
    Set<String> seen = new LinkedHashSet<>(level);
    while (!level.isEmpty()) {
      // Selects the children of every key in the current level, with the extra condition added
      // through where.
      QueryBuilder q = new QueryBuilder("SELECT " + keyColumn + " FROM " + table)
          .where(ExistenceQuery.inList(parentColumn, level));
      if (condition != null) {
        q.where(condition);
      }
      Set<String> next = new LinkedHashSet<>();
      for (String key : QueryRunner.queryForList("hierarchy", connection, q.toString(), ConnectionMode.STRING,
          q.getParameters())) {
        // Null keys are skipped, and a key already seen is neither returned again nor walked
        // again.
        if (key != null && seen.add(key)) {
          found.add(key);
          next.add(key);
        }
      }
      // The loop ends after a level that yields no new key.
      level = next;
    }
    return found;
  }
}

package com.lorlator.dao.appl.catalog.equivalency;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.ListMultimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.listing.CatalogEntry;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.model.ObjectType;
import com.lorlator.view.catalog.CatalogItem;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Equivalency rules of the catalog: a rule names a group of courses any of which (up to its
 * match count) stands for the others.
 */
public class CatalogEquivalencyDao {
  private final ContextManager contextManager;
  private final Connection connection;

  public CatalogEquivalencyDao(ContextManager contextManager, Connection connection) {
    this.contextManager = contextManager;
    this.connection = connection;
  }

  /** Every rule's courses as catalog sections, by rule id. */
  public ListMultimap<String, CatalogSection> findAll() {
    // ArrayListMultimap keeps row order per rule, so each rule's sections follow its course
    // sequence.
    final ListMultimap<String, CatalogSection> result = ArrayListMultimap.create();
    QueryRunner.query("CatalogEquivalencyDao.findAll", connection,
        "SELECT r.rule_id, c.code, c.title, r.owner, r.created_on FROM equivalency_rule r"
            + " JOIN equivalency_rule_course rc ON rc.rule_id = r.rule_id JOIN course c ON c.code = rc.course_code"
            + " WHERE r.deleted_on IS NULL ORDER BY r.rule_id, rc.sequence",
        rs -> {
          // Deleted rules are left out. Courses join on code, so a rule code with no course row
          // gives no section.
          String ruleId = rs.getString(1);
          result.put(ruleId, section(rs.getString(2), rs.getString(3), rs.getString(4), rs.getTimestamp(5), ruleId));
        }, Collections.emptyList());
    // each course of a rule may stand for the others of the rule
    for (String ruleId : result.keySet()) {
      // A rule with courses A, B and C gives A the items B and C, B the items A and C, and so on:
      // n courses add n*(n-1) items.
      for (CatalogSection section : result.get(ruleId)) {
        for (CatalogSection other : result.get(ruleId)) {
          // A course never lists itself. A code that appears twice in a rule is skipped for both
          // copies, and the map key keeps one item per code.
          if (!other.getCode().equals(section.getCode())) {
            // The code serves as both the id and the code of the item.
            section.getItems().put(other.getCode(), new CatalogItem(other.getCode(), other.getCode(), other.getName()));
          }
        }
      }
    }
    return result;
  }

  /** The course sections of the rules that the pool may see as the given type. */
  public List<CatalogSection> findRules(PermittedObjectPool pool, ObjectType type) {
    List<CatalogSection> result = new ArrayList<>();
    // Every rule is loaded and then filtered, so the cost grows with all rules, not just the
    // visible ones.
    ListMultimap<String, CatalogSection> all = findAll();
    for (String ruleId : all.keySet()) {
      if (pool.isVisible(type, ruleId)) {
        result.addAll(all.get(ruleId));
      }
    }
    return result;
  }

  /** The rule as a catalog entry whose tags are the codes of its courses, or null. */
  public CatalogEntry find(String ruleId) {
    List<Object[]> rows = QueryRunner.queryForList("CatalogEquivalencyDao.find", connection,
        "SELECT title, owner, created_on FROM equivalency_rule WHERE rule_id = ? AND deleted_on IS NULL",
        rs -> new Object[] {rs.getString(1), rs.getString(2), rs.getTimestamp(3)}, Arrays.asList(ruleId));
    // An unknown or deleted rule gives null, and the course query is not run.
    if (rows.isEmpty()) {
      return null;
    }
    // The course codes, in sequence order, become the entry's tags.
    List<String> codes = QueryRunner.queryForList("CatalogEquivalencyDao.findCodes", connection,
        "SELECT course_code FROM equivalency_rule_course WHERE rule_id = ? ORDER BY sequence",
        rs -> rs.getString(1), Arrays.asList(ruleId));
    Object[] row = rows.get(0);
    // The rule id serves as both the code and the reference of the entry.
    return new CatalogEntry((String) row[0], codes, ruleId, (Timestamp) row[2], (String) row[1], ruleId);
  }

  /** The number of courses that must match for each of the rules. */
  public Map<String, Integer> load(List<String> ruleIds) {
    final Map<String, Integer> result = new HashMap<>();
    // Batches keep each IN list at no more than 1000 ids. Ids with no rule are absent from the
    // map.
    for (List<String> batch : Lists.partition(ruleIds, 1000)) {
      QueryRunner.query("CatalogEquivalencyDao.load", connection,
          "SELECT rule_id, match_count FROM equivalency_rule WHERE " + DaoUtil.inClause("rule_id", batch.size()),
          rs -> result.put(rs.getString(1), rs.getInt(2)), new ArrayList<Object>(batch));
    }
    return result;
  }

  /** Records that the rules of the target changed, so the rule targets are rebuilt. */
  public int saveEquivalencies(String targetId, ESignatureContext signature) {
    // A null signature stores null as updated_by. Returns 0 when no rule has the target id.
    return QueryRunner.executeUpdate("CatalogEquivalencyDao.saveEquivalencies", connection,
        "UPDATE equivalency_rule SET updated_by = ?, last_updated = ? WHERE rule_id = ?",
        new Object[] {signature == null ? null : signature.getLastUpdatedByUid(),
            new Timestamp(System.currentTimeMillis()), targetId});
  }

  private static CatalogSection section(String code, String title, String owner, Timestamp created, String ruleId) {
    // The items map starts empty and is filled by findAll; being linked, it keeps the order the
    // items were added.
    Map<String, CatalogItem> items = new LinkedHashMap<>();
    return new CatalogSection(title, code, created, owner, items, null, ruleId, null, null, title, created, null,
        null, null, null);
  }
}

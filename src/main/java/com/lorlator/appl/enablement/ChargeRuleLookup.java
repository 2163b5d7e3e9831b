package com.lorlator.appl.enablement;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Looks up the charge rules of modules: which courses the charge of a module includes.
 */
public class ChargeRuleLookup {
  private final Connection connection;

  public ChargeRuleLookup(Connection connection) {
    this.connection = connection;
  }

  /**
   * Whether a charge rule of the module, directly or through the modules it includes, includes the
   * course. The courses included by each module are read once and kept in dependencies.
   */
  public boolean hasRule(String moduleKey, String courseKey, Map<String, Set<String>> dependencies) {
    Set<String> seen = new HashSet<>();
    Deque<String> pending = new ArrayDeque<>();
    pending.add(moduleKey);
    while (!pending.isEmpty()) {
      String key = pending.poll();
      if (!seen.add(key)) {
        continue;
      }
      Set<String> included = dependencies.computeIfAbsent(key, this::findIncluded);
      if (included.contains(courseKey)) {
        return true;
      }
      pending.addAll(included);
    }
    return false;
  }

  private Set<String> findIncluded(String moduleKey) {
    Set<String> result = new LinkedHashSet<>();
    QueryRunner.query("ChargeRuleLookup.findIncluded", connection,
        "SELECT r.included_course_key FROM charge_rule r WHERE r.course_key = ? AND r.inclusive = 'Y'",
        rs -> {
          result.add(rs.getString(1));
        }, new StringParam(moduleKey));
    return result;
  }
}

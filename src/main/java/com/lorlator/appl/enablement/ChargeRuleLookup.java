package com.lorlator.appl.enablement;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.CourseTemplate2;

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

  /** The charge rule of the program that includes the course, or a rule that enforces no deadline. */
  public static ChargeRule find(Connection connection, String programCode, String courseCode) {
    ChargeRule rule = new ChargeRule();
    QueryRunner.query("ChargeRuleLookup.find", connection,
        "SELECT r.enforce_deadline FROM charge_rule r WHERE r.course_key = ? AND r.included_course_key = ?",
        rs -> {
          rule.deadlinePolicy = CourseTemplate2.fromFlag(rs.getString(1));
        }, new StringParam(programCode), new StringParam(courseCode));
    return rule;
  }

  /** A charge rule: whether the program enforces the deadline of a course it includes. */
  public static final class ChargeRule {
    private CourseTemplate2 deadlinePolicy = CourseTemplate2.DO_NOT_ENFORCE_DEADLINE;

    public CourseTemplate2 getDeadlinePolicy() {
      return deadlinePolicy;
    }
  }

  /** The keys of the instances of a multi-instance course, in the order of their codes. */
  public java.util.List<String> findKeys(String courseKey) {
    java.util.List<String> keys = new java.util.ArrayList<>();
    QueryRunner.query("ChargeRuleLookup.findKeys", connection,
        "SELECT application_id FROM application WHERE parent_course_id = ? ORDER BY code",
        rs -> {
          keys.add(rs.getString(1));
        }, new StringParam(courseKey));
    return keys;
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

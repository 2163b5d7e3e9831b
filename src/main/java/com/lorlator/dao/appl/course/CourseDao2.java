package com.lorlator.dao.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.criteria.CompetencyRequirement;
import com.lorlator.appl.criteria.Criterion;
import com.lorlator.appl.criteria.CriterionType;
import com.lorlator.appl.criteria.OrganizationRequirement;
import com.lorlator.appl.criteria.UserAttributeRequirement;
import com.lorlator.dao.DaoUtil;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The eligibility criteria that programs set for their courses: each names a competency, user
 * attribute or organization attribute (the item) with the value it requires. Results are keyed
 * by (program id, course id).
 */
public class CourseDao2 {
  /**
   * Builds one value from the current row. It may throw SQLException so the row lambdas can read
   * columns directly.
   */
  private interface Maker<T> {
    T make(ResultSet rs) throws SQLException;
  }

  private final Connection connection;

  public CourseDao2(Connection connection) {
    this.connection = connection;
  }

  /** The criteria of the courses, in program and course order. */
  public List<Criterion> findCriteria(Set<String> courseIds) {
    // An empty set returns a new empty list without running a query.
    if (courseIds.isEmpty()) {
      return new ArrayList<>();
    }
    // Columns 1 to 4 map to the Criterion arguments in order: program, course, type, item.
    // CriterionType.valueOf throws IllegalArgumentException for a stored type name that is not a
    // constant.
    return QueryRunner.queryForList("CourseDao2.findCriteria", connection,
        "SELECT program_id, course_id, criterion_type, item_id FROM course_criterion WHERE "
            + DaoUtil.inClause("course_id", courseIds.size()) + " ORDER BY program_id, course_id",
        rs -> new Criterion(rs.getString(1), rs.getString(2), CriterionType.valueOf(rs.getString(3)), rs.getString(4)),
        new ArrayList<Object>(courseIds));
  }

  /** The competency levels required, for the criteria on the competencies. */
  public Map<Pair<String, String>, Collection<CompetencyRequirement>> findCompetencyRequirements(Set<String> ids) {
    // Column 3 is the competency (item id) and column 4 is its required value.
    return find("CourseDao2.findCompetencyRequirements", CriterionType.COMPETENCY, ids,
        rs -> new CompetencyRequirement(rs.getString(3), rs.getString(4)));
  }

  /** Whether all the competencies of a course's criteria are required, for the criteria on the competencies. */
  public Map<Pair<String, String>, Boolean> findCompetencyFlags(Set<String> ids) {
    // One flag per (program, course). If several rows share a pair, the last row read wins, and
    // the query sets no row order.
    final Map<Pair<String, String>, Boolean> result = new HashMap<>();
    query("CourseDao2.findCompetencyFlags", CriterionType.COMPETENCY, ids,
        rs -> result.put(Pair.of(rs.getString(1), rs.getString(2)), rs.getBoolean(5)));
    return result;
  }

  /** The user attribute values required, for the criteria on the attributes. */
  public Map<Pair<String, String>, Collection<UserAttributeRequirement>> findUserAttributeRequirements(
      Set<String> ids) {
    return find("CourseDao2.findUserAttributeRequirements", CriterionType.USER_ATTRIBUTE_EXTENSION, ids,
        rs -> new UserAttributeRequirement(rs.getString(3), rs.getString(4)));
  }

  /** The organization attribute values required, for the criteria on the attributes. */
  public Map<Pair<String, String>, Collection<OrganizationRequirement>> findOrganizationRequirements(
      Set<String> ids) {
    return find("CourseDao2.findOrganizationRequirements", CriterionType.ORGANIZATION_ATTRIBUTE, ids,
        rs -> new OrganizationRequirement(rs.getString(3), rs.getString(4)));
  }

  /**
   * Groups rows by (program_id, course_id). Each list keeps rows in the order they are read, and
   * the maker only sees columns 3 and 4.
   */
  private <T> Map<Pair<String, String>, Collection<T>> find(String tag, CriterionType type, Set<String> itemIds,
      Maker<T> maker) {
    final Map<Pair<String, String>, Collection<T>> result = new HashMap<>();
    query(tag, type, itemIds, rs -> result.computeIfAbsent(Pair.of(rs.getString(1), rs.getString(2)),
        k -> new ArrayList<>()).add(maker.make(rs)));
    return result;
  }

  /**
   * Column positions 1 to 5 are shared by find and findCompetencyFlags, so the select list order
   * must stay as is.
   */
  private void query(String tag, CriterionType type, Set<String> itemIds, com.lorlator.hierarchy.RowHandler handler) {
    List<Object> params = new ArrayList<>();
    // The type name goes first because its placeholder comes before the IN list. The item ids
    // follow in the set's iteration order.
    params.add(type.name());
    params.addAll(itemIds);
    QueryRunner.query(tag, connection,
        "SELECT program_id, course_id, item_id, value, require_all FROM course_criterion WHERE criterion_type = ?"
            + " AND " + DaoUtil.inClause("item_id", itemIds.size()), handler, params);
  }
}

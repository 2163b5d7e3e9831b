package com.lorlator.dao.appl.z;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.AssignmentType;
import com.lorlator.appl.assignment.SessionAssignment;
import com.lorlator.appl.m.AssignmentInfo;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.tx.comp.Competency;
import com.lorlator.tx.comp.autoassign.AutoAssignment;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for assignments: of users to job profiles, competencies and course sessions, and
 * of graders to exam entries.
 */
public class AssignmentDao {
  /**
   * Instance methods use this connection; the static methods take their own.
   */
  private final Connection connection;

  public AssignmentDao(Connection connection) {
    this.connection = connection;
  }

  /** The assignment of the user to the session of the registry entry, or null. */
  public SessionAssignment find(String userId, String registryId) {
    // Null means the user has no assignment for that registry entry.
    return QueryRunner.queryForObject("AssignmentDao.find", connection,
        "SELECT assignment_id, session_id FROM session_assignment WHERE user_id = ? AND registry_id = ?",
        rs -> new SessionAssignment(rs.getString(1), rs.getString(2)), new StringParam(userId),
        new StringParam(registryId));
  }

  /** The session assignments of the assignment for the given registry entries, by registry id. */
  public Map<String, SessionAssignment> findAll(String assignmentId, Collection<String> registryIds) {
    Map<String, SessionAssignment> assignments = new HashMap<>();
    // Registry ids are queried 1000 at a time, so no IN clause lists more than 1000 values. An
    // empty collection runs no query and gives an empty map.
    for (List<String> batch : Lists.partition(new ArrayList<>(registryIds), 1000)) {
      // The assignment id is bound first, then the batch, in the order of the placeholders in the
      // SQL.
      List<SqlParam> params = Lists.newArrayList(new StringParam(assignmentId));
      params.addAll(Lists.newArrayList(ValueList.ofStrings(batch)));
      QueryRunner.query("AssignmentDao.findAll", connection,
          "SELECT registry_id, assignment_id, session_id FROM session_assignment WHERE assignment_id = ? AND "
              + DaoUtil.inClause("registry_id", batch.size()),
          rs -> {
            // The map is keyed by registry id, so a registry id returned twice keeps its last row.
            assignments.put(rs.getString(1), new SessionAssignment(rs.getString(2), rs.getString(3)));
          },
          params.toArray(new SqlParam[params.size()]));
    }
    return assignments;
  }

  /** How the user is assigned to each of the given job profiles, by profile id; unassigned profiles are left out. */
  public Map<String, AssignmentType> findAssignmentsFor(String userId, Collection<String> profileIds) {
    Map<String, AssignmentType> types = new HashMap<>();
    // Profile ids are queried 1000 at a time, so no IN clause lists more than 1000 values. An
    // empty collection gives an empty map.
    for (List<String> batch : Lists.partition(new ArrayList<>(profileIds), 1000)) {
      // The user id is bound first, then the batch, in the order of the placeholders.
      List<SqlParam> params = Lists.newArrayList(new StringParam(userId));
      params.addAll(Lists.newArrayList(ValueList.ofStrings(batch)));
      QueryRunner.query("AssignmentDao.findAssignmentsFor", connection,
          "SELECT profile_id, assignment_type FROM job_profile_assignment WHERE user_id = ? AND "
              + DaoUtil.inClause("profile_id", batch.size()),
          rs -> {
            // valueOf throws IllegalArgumentException when the stored text is not an
            // AssignmentType name, and NullPointerException when it is NULL. A repeated profile id
            // keeps its last row.
            types.put(rs.getString(1), AssignmentType.valueOf(rs.getString(2)));
          },
          params.toArray(new SqlParam[params.size()]));
    }
    return types;
  }

  /** Whether the user is assigned to the job profile. */
  public boolean isAssigned(String userId, String profileId) {
    Integer count = QueryRunner.queryForObject("AssignmentDao.isAssigned", connection,
        "SELECT COUNT(*) FROM job_profile_assignment WHERE user_id = ? AND profile_id = ?", ConnectionMode.COUNT,
        new StringParam(userId), new StringParam(profileId));
    // A null count is taken as not assigned.
    return count != null && count.intValue() > 0;
  }

  /** The ids of the job profiles the user is assigned to. */
  public static List<String> findAssignedIds(Connection connection, String userId) {
    // Every assigned profile id is returned, without a batch limit; the list is empty when there
    // is none.
    return QueryRunner.queryForList("AssignmentDao.findAssignedIds", connection,
        "SELECT profile_id FROM job_profile_assignment WHERE user_id = ?", ConnectionMode.STRING,
        new StringParam(userId));
  }

  /** The rule that assigned the job profile to the user automatically, or null. */
  public static AutoAssignment findAutoAssignment(Connection connection, String userId, String profileId) {
    // Only rows with a rule_code count, so an assignment without one gives null.
    return QueryRunner.queryForObject("AssignmentDao.findAutoAssignment", connection,
        "SELECT rule_code, assigned_by, assigned_on FROM job_profile_assignment WHERE user_id = ? AND profile_id = ?"
            + " AND rule_code IS NOT NULL",
        rs -> new AutoAssignment(rs.getString(1), rs.getString(2), rs.getTimestamp(3)), new StringParam(userId),
        new StringParam(profileId));
  }

  /** The competencies assigned to the user, by competency id. */
  public static Map<String, Competency> mapCompetencies(Connection connection, String userId) {
    Map<String, Competency> competencies = new HashMap<>();
    QueryRunner.query("AssignmentDao.mapCompetencies", connection,
        "SELECT c.competency_id, c.name, c.description FROM competency_assignment a"
            + " JOIN competency c ON c.competency_id = a.competency_id WHERE a.user_id = ?",
        rs -> {
          // Each competency is keyed by the same id it carries, and a repeated id keeps its last
          // row.
          competencies.put(rs.getString(1), new Competency(rs.getString(1), rs.getString(2), rs.getString(3)));
        },
        new StringParam(userId));
    return competencies;
  }

  /** The assignment (objective) with the id, or null. */
  public static AssignmentInfo find(Connection connection, String assignmentId) {
    // This overloads the instance find through its parameters; it reads the assignment table, not
    // session_assignment.
    return QueryRunner.queryForObject("AssignmentDao.findInfo", connection,
        "SELECT assignment_id, user_id, certificate_id FROM assignment WHERE assignment_id = ?",
        rs -> new AssignmentInfo(rs.getString(1), rs.getString(2), rs.getString(3)), new StringParam(assignmentId));
  }

  /** Whether the grader may grade the exam entry. */
  public static boolean canGrade(Connection connection, String entryId, String graderKey) {
    // True only when a row links this grader key to this entry. A null count gives false.
    Integer count = QueryRunner.queryForObject("AssignmentDao.canGrade", connection,
        "SELECT COUNT(*) FROM grader_assignment WHERE entry_id = ? AND grader_key = ?", ConnectionMode.COUNT,
        new StringParam(entryId), new StringParam(graderKey));
    return count != null && count.intValue() > 0;
  }
}

/*
 * Reads each user's assigned competencies and decides completion in the same query. It uses a
 * correlated count of the user's completion records that were completed by the date and have not
 * expired by it. Users are deduplicated by id and queried in batches of 500, with an optional IN
 * filter on a competency column. Rows become entries keyed by user id, and the entries of one user
 * share one UserDrillDownData built from the app context and the user.
 */
package com.lorlator.dao.appl.manager;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.CompetencyStatus;
import com.lorlator.appl.manager.LearningModuleDrillDownData;
import com.lorlator.appl.manager.UserDrillDownData;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.localized.CompetencyEntity;
import com.lorlator.view.assignment.edit.AcquireMethod;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The competencies assigned to users, each with the user's status in it on a date: completed when
 * the user holds a completion of it that has not expired by then.
 */
public class CompetencyDrillDownDao {
  private final ContextManager contextManager;
  private final Connection connection;
  private final Object scope;

  public CompetencyDrillDownDao(ContextManager contextManager, Connection connection, Object scope) {
    this.contextManager = contextManager;
    this.connection = connection;
    this.scope = scope;
  }

  /** The assigned competencies of the users on the date, by user id. */
  public ListMultimap<String, CompetencyDrillDownData> loadDrillDown(List<User2> users, Timestamp forDate) {
    return load(users, null, null, forDate);
  }

  /**
   * As {@link #loadDrillDown}, only the competencies whose column (competency_id or code) has
   * one of the values.
   */
  public ListMultimap<String, CompetencyDrillDownData> load(List<User2> users, String filterColumn,
      Collection<String> filterValues, Timestamp forDate) {
    ListMultimap<String, CompetencyDrillDownData> result = ArrayListMultimap.create();
    // An empty filter matches nothing, so no query runs; null means no filter.
    if (filterValues != null && filterValues.isEmpty()) {
      return result;
    }
    Map<String, User2> byId = new HashMap<>();
    for (User2 u : users) {
      byId.put(u.getId(), u);
    }
    // A user listed twice is queried once; an empty user list runs no query and returns an empty
    // map.
    for (List<String> batch : Lists.partition(new ArrayList<>(byId.keySet()), 500)) {
      List<Object> params = new ArrayList<>();
      // Parameter order follows the placeholders: the date for completion_date <= ?, the date for
      // expiry_date > ?, then the batch's user ids, then the filter values.
      params.add(forDate);
      params.add(forDate);
      params.addAll(batch);
      StringBuilder sql = new StringBuilder("SELECT a.user_id, c.competency_id, c.name, c.count_all, c.required_count,"
          + " c.acquire_method, c.code, c.description, (SELECT COUNT(*) FROM competency_record r WHERE r.user_id ="
          + " a.user_id AND r.item_id = c.competency_id AND r.completion_date IS NOT NULL AND r.completion_date <= ?"
          + " AND (r.expiry_date IS NULL"
          + " OR r.expiry_date > ?)) FROM competency_assignment a JOIN competency c ON c.competency_id ="
          + " a.competency_id WHERE ").append(DaoUtil.inClause("a.user_id", batch.size()));
      if (filterValues != null) {
        sql.append(" AND ").append(DaoUtil.inClause("c." + filterColumn, filterValues.size()));
        params.addAll(filterValues);
      }
      sql.append(" ORDER BY a.user_id, c.name");
      // Each user id falls in exactly one batch, so this per-batch map still gives one
      // UserDrillDownData per user.
      final Map<String, UserDrillDownData> userData = new HashMap<>();
      QueryRunner.query("CompetencyDrillDownDao.load", connection, sql.toString(), rs -> {
        String userId = rs.getString(1);
        UserDrillDownData user = userData.computeIfAbsent(userId,
            id -> new UserDrillDownData(contextManager.getAppContext(), byId.get(id)));
        // With the date at day 10, a record completed on day 1 and expiring on day 20 counts and
        // gives COMPLETED. One expiring on day 10 does not count, because expiry must be strictly
        // later than the date.
        CompetencyStatus status = rs.getInt(9) > 0 ? CompetencyStatus.COMPLETED : CompetencyStatus.NOT_COMPLETE;
        // Rows arrive ordered by user and then competency name, so each user's list keeps that
        // order. Learning modules start empty and no localized entities are attached.
        result.put(userId, new CompetencyDrillDownData(user, rs.getString(2), rs.getString(3), status,
            rs.getBoolean(4), rs.getInt(5), acquireMethodOf(rs.getString(6)),
            new ArrayList<LearningModuleDrillDownData>(), rs.getString(7), rs.getString(8),
            Collections.<CompetencyEntity>emptyList()));
      }, params);
    }
    return result;
  }

  /**
   * A linear scan over the constants; a code matching none of them, or a null code, gives null.
   */
  private static AcquireMethod acquireMethodOf(String code) {
    for (AcquireMethod m : AcquireMethod.values()) {
      if (m.getCode().equals(code)) {
        return m;
      }
    }
    return null;
  }
}

/*
 * Builds one drill-down result per user. It loads the users' assigned competencies through
 * CompetencyDrillDownDao and, when byJobProfile is set, regroups each user's entries by the job
 * profiles that assign them. Profile links come from one query per batch of up to 500 users, which
 * joins profile assignments to profile competencies. They are keyed by user id and competency id
 * and matched to the loaded entries by that key. Each call builds a fresh DAO over the same
 * connection, context manager and user context.
 */
package com.lorlator.dao.appl.drilldown;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.DrillDownResult;
import com.lorlator.appl.user.User2;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.appl.manager.CompetencyDrillDownDao;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Loads the competency drill-down of users: their assigned competencies with their status; with
 * byJobProfile each user's result groups them by the job profiles that assign them.
 */
public class DrillDownLoader {
  private final ContextManager contextManager;
  private final Connection connection;
  private final UserContext userContext;
  /**
   * Fixed at construction; the three-argument constructor sets it to false, which gives ungrouped
   * results.
   */
  private final boolean byJobProfile;

  public DrillDownLoader(ContextManager contextManager, Connection connection, UserContext userContext) {
    this(contextManager, connection, userContext, false);
  }

  public DrillDownLoader(ContextManager contextManager, Connection connection, UserContext userContext,
      boolean byJobProfile) {
    this.contextManager = contextManager;
    this.connection = connection;
    this.userContext = userContext;
    this.byJobProfile = byJobProfile;
  }

  /** One result for each user, in the order of the users. */
  public List<DrillDownResult> load(List<User2> users, Timestamp forDate) {
    ListMultimap<String, CompetencyDrillDownData> all = dao().loadDrillDown(users, forDate);
    // Profile links are queried only when grouping; otherwise an empty map is created and never
    // read.
    ListMultimap<String, String> profiles = byJobProfile ? profilesOf(users)
        : ArrayListMultimap.<String, String>create();
    List<DrillDownResult> results = new ArrayList<>();
    for (User2 user : users) {
      // A user with no assigned competencies gets an empty list from the multimap, so the user
      // still gets a result in the same position.
      List<CompetencyDrillDownData> data = all.get(user.getId());
      if (!byJobProfile) {
        results.add(new DrillDownResult(data));
        continue;
      }
      ListMultimap<String, CompetencyDrillDownData> grouped = ArrayListMultimap.create();
      for (CompetencyDrillDownData d : data) {
        // A competency that two profiles assign to the user is put under both of them. A
        // competency that no profile links to the user is left out of the grouped result.
        for (String profileId : profiles.get(user.getId() + "/" + d.getCompetencyId())) {
          grouped.put(profileId, d);
        }
      }
      results.add(new DrillDownResult(grouped));
    }
    return results;
  }

  /** The drill-down of the users restricted to the competency ids (absent: all), by user id. */
  public ListMultimap<String, CompetencyDrillDownData> loadFiltered(List<User2> users,
      Optional<Set<String>> competencyIds, Timestamp forDate) {
    return dao().load(users, "competency_id", competencyIds.orNull(), forDate);
  }

  /** The job profiles that assign each competency to each user, keyed "user id/competency id". */
  private ListMultimap<String, String> profilesOf(List<User2> users) {
    final ListMultimap<String, String> result = ArrayListMultimap.create();
    // Batches of 500 ids bound the number of placeholders in each IN clause; an empty user list
    // runs no query and yields an empty map.
    for (List<User2> batch : Lists.partition(users, 500)) {
      List<Object> ids = new ArrayList<>();
      for (User2 u : batch) {
        ids.add(u.getId());
      }
      QueryRunner.query("DrillDownLoader.profilesOf", connection,
          "SELECT a.user_id, pc.competency_id, a.profile_id FROM job_profile_assignment a"
              + " JOIN job_profile_competency pc ON pc.profile_id = a.profile_id WHERE "
              + DaoUtil.inClause("a.user_id", ids.size()),
          rs -> result.put(rs.getString(1) + "/" + rs.getString(2), rs.getString(3)), ids);
    }
    return result;
  }

  private CompetencyDrillDownDao dao() {
    return new CompetencyDrillDownDao(contextManager, connection, userContext);
  }
}

/*
 * Finds, for one user, the latest last_updated of their transcript rows per session id and returns
 * it as a CourseSummary date string. The public constructor leaves the user id null; forUser
 * returns a copy bound to a user, which findByIds uses in its query.
 */
package com.lorlator.dao.summary;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.transcript.CourseSummary;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Summaries of a user's records of course offerings: when each was last updated. */
public class CourseSummaryDao {
  private final ContextManager contextManager;
  private final Connection connection;
  private final String userId;

  public CourseSummaryDao(ContextManager contextManager, Connection connection) {
    this(contextManager, connection, null);
  }

  private CourseSummaryDao(ContextManager contextManager, Connection connection, String userId) {
    this.contextManager = contextManager;
    this.connection = connection;
    this.userId = userId;
  }

  public CourseSummaryDao forUser(String userId) {
    return new CourseSummaryDao(contextManager, connection, userId);
  }

  /** The summaries of the offerings (sessions), by offering id; an offering the user has no record of has no date. */
  public Map<String, CourseSummary> findByIds(Collection<String> offeringIds) {
    final Map<String, CourseSummary> result = new HashMap<>();
    for (List<String> batch : Lists.partition(new ArrayList<>(offeringIds), 1000)) {
      // The user id comes first to match the user_id placeholder, then the batch ids in IN-list
      // order.
      List<Object> params = new ArrayList<>();
      params.add(userId);
      params.addAll(batch);
      QueryRunner.query("CourseSummaryDao.findByIds", connection,
          "SELECT session_id, MAX(last_updated) FROM transcript WHERE user_id = ? AND "
              + DaoUtil.inClause("session_id", batch.size()) + " GROUP BY session_id",
          rs -> {
            CourseSummary summary = new CourseSummary();
            // A null MAX gives a null date; otherwise the date is the Timestamp's toString text.
            summary.date = java.util.Objects.toString(rs.getTimestamp(2), null);
            result.put(rs.getString(1), summary);
          }, params);
    }
    // Ids with no transcript row get a CourseSummary with no date, so every requested id is a key:
    // for ids a and b with rows only for a, b maps to an empty summary.
    for (String offeringId : offeringIds) {
      result.computeIfAbsent(offeringId, id -> new CourseSummary());
    }
    return result;
  }
}

/*
 * Looks up a candidate session by guid through QueryRunner, on the connection given at
 * construction, and returns it wrapped in a Guava Optional.
 */
package com.lorlator.dao.appl.assessment;

import com.google.common.base.Optional;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.assessment.CandidateSession;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/** Looks up the sessions (attempts) candidates take assessments in. */
public class CandidateSessionDao {
  private final Connection connection;

  public CandidateSessionDao(Connection connection) {
    this.connection = connection;
  }

  /** The session with the guid, if there is one. */
  public Optional<CandidateSession> findByGuid(String guid) {
    List<CandidateSession> list = QueryRunner.queryForList("CandidateSessionDao.findByGuid", connection,
        "SELECT guid, session_id, owner_id, max_score FROM candidate_session WHERE guid = ?",
        rs -> new CandidateSession(rs.getString(1), rs.getString(2), rs.getString(3), rs.getFloat(4)),
        Arrays.asList(guid));
    // When several rows share the guid, only the first is used; no row gives absent, not null.
    return list.isEmpty() ? Optional.absent() : Optional.of(list.get(0));
  }
}

/*
 * Inserts one audit_log row per call through the static record method, holding the target, the
 * object id and Clock.now(). The private constructor keeps the class from being instantiated.
 */
package com.lorlator.dao.audit;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.Clock;

import java.sql.Connection;

/** Records audited changes. */
public final class AuditDao {

  private AuditDao() {
  }

  /** Records that the target was changed for the object. */
  public static int record(ContextManager context, Connection connection, String target, String objectId) {
    // Returns QueryRunner.update's result for the single insert.
    return QueryRunner.update("AuditDao.record", connection,
        "INSERT INTO audit_log (target, object_id, recorded_on) VALUES (?, ?, ?)", new StringParam(target),
        new StringParam(objectId), new TimestampParam(Clock.now()));
  }
}

package com.lorlator.sync.revocation;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.sync.model.SyncItem;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes one batch of competency revocations: each item's competency is revoked for its user (table
 * competency_revocation), so that the user has to complete the item's course again.
 */
public class BatchWriter {
  private final Connection connection;
  private final String revokedBy;
  /**
   * False by default, which leaves each batch for the caller to commit.
   */
  private boolean autoCommit;

  /** Writes the revocations as revoked by the user of the id (the requestor of the task). */
  public BatchWriter(Connection connection, ContextManager contextManager, String revokedBy) {
    this.connection = connection;
    this.revokedBy = revokedBy;
  }

  /** With auto-commit each written batch is committed at once. */
  public BatchWriter setAutoCommit(boolean autoCommit) {
    this.autoCommit = autoCommit;
    return this;
  }

  /** Revokes the competencies of the items. */
  public void write(List<SyncItem> items) throws SQLException {
    List<SqlParam[]> rows = new ArrayList<>();
    for (SyncItem item : items) {
      // The values must follow the column order of the insert below. The course stored is the
      // item's own course, not its target course.
      rows.add(new SqlParam[] {new StringParam(item.getUserId()), new StringParam(item.getCompetencyKey()),
          new StringParam(item.getCourseId()), TimestampParam.now(), new StringParam(revokedBy)});
    }
    QueryRunner.batchUpdate("BatchWriter.write", connection, "INSERT INTO competency_revocation"
        + " (user_id, competency_key, course_id, revoked_on, revoked_by) VALUES (?, ?, ?, ?, ?)", rows);
    // Commits only when asked to and when the connection is not already auto-committing, since
    // JDBC commit throws SQLException in auto-commit mode.
    if (autoCommit && !connection.getAutoCommit()) {
      connection.commit();
    }
  }
}

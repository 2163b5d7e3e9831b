package com.lorlator.dao.enroll;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.appraisal.PendingChange;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for stored records: roster rows of enrollments, and the pending changes of
 * appraisal records, by key.
 */
public class RecordDao {
  private final Connection connection;

  public RecordDao(Connection connection) {
    this.connection = connection;
  }

  /** The system configuration carries nothing the stored records need. */
  public RecordDao(Connection connection, com.lorlator.core.SystemConfig config) {
    // The configuration is not read or kept.
    this(connection);
  }

  /** Stores the roster rows. */
  public int save(List<RosterRecord> records) {
    List<SqlParam[]> rows = new ArrayList<>(records.size());
    for (RosterRecord record : records) {
      // The clock is read once per row, so rows of one batch may carry slightly different saved_on
      // times.
      rows.add(new SqlParam[] { new StringParam(record.getId()), new StringParam(record.getUserKey()),
          new TimestampParam(Clock.now()) });
    }
    return QueryRunner.executeBatch("RecordDao.save", connection,
        "INSERT INTO roster_record (record_id, user_key, saved_on) VALUES (?, ?, ?)", rows);
  }

  /** Adds the record of a pending change. */
  public int insert(PendingChange change) {
    return QueryRunner.update("RecordDao.insert", connection,
        "INSERT INTO pending_record (record_key, label, changed_on) VALUES (?, ?, ?)", new StringParam(change.getKey()),
        new StringParam(change.getLabel()), new TimestampParam(Clock.now()));
  }

  /** Writes the pending change over the record with the key. */
  public int update(PendingChange change, String key) {
    // The row is chosen by the key argument, not by change.getKey(). Label and time are replaced;
    // the stored record_key stays.
    return QueryRunner.update("RecordDao.update", connection,
        "UPDATE pending_record SET label = ?, changed_on = ? WHERE record_key = ?", new StringParam(change.getLabel()),
        new TimestampParam(Clock.now()), new StringParam(key));
  }

  /** Deletes the records with the keys. */
  public int removeKeys(String[] keys) {
    int deleted = 0;
    // Keys go in batches of at most 1000 so each IN list stays bounded. The result is the sum over
    // batches; an empty array runs no statement and returns 0.
    for (List<String> batch : Lists.partition(Lists.newArrayList(keys), 1000)) {
      deleted += QueryRunner.update("RecordDao.removeKeys", connection,
          "DELETE FROM pending_record WHERE " + DaoUtil.inClause("record_key", batch.size()), ValueList.ofStrings(batch));
    }
    return deleted;
  }
}

package com.lorlator.dao.transcript;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.appl.transcript.TranscriptItem;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stores the items of a loaded transcript, replacing the stored rows of the same records. */
public class TranscriptItemWriter {
  private final Connection connection;

  /** The second argument, a cache of the caller, is not needed to write the rows. */
  public TranscriptItemWriter(Connection connection, Object cache) {
    // The cache argument is neither stored nor used.
    this.connection = connection;
  }

  /** Writes the items, by record id. */
  public int write(Map<String, TranscriptItem> itemsByRecordId) {
    List<SqlParam[]> deletes = new ArrayList<>(itemsByRecordId.size());
    List<SqlParam[]> inserts = new ArrayList<>(itemsByRecordId.size());
    for (Map.Entry<String, TranscriptItem> entry : itemsByRecordId.entrySet()) {
      TranscriptItem item = entry.getValue();
      deletes.add(new SqlParam[] { new StringParam(entry.getKey()) });
      inserts.add(new SqlParam[] { new StringParam(entry.getKey()), new StringParam(item.getId()),
          new StringParam(item.getCourseCode()), new StringParam(item.getLearningId()), new StringParam(item.getName()),
          new StringParam(item.getParentRecordId()), new TimestampParam(Clock.now()) });
    }
    // The deletes run before the inserts, so each record's stored rows are replaced rather than
    // added to. Whether a failed insert batch undoes the deletes depends on the connection's
    // transaction.
    QueryRunner.executeBatch("TranscriptItemWriter.delete", connection,
        "DELETE FROM transcript_item WHERE record_id = ?", deletes);
    // Only the result of the insert batch is returned; the deletes are not counted.
    return QueryRunner.executeBatch("TranscriptItemWriter.write", connection,
        "INSERT INTO transcript_item (record_id, item_id, course_code, learning_id, name, parent_id, written_on)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?)",
        inserts);
  }
}

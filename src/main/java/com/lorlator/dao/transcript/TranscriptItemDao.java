/*
 * Loads every transcript row of one course with a single query and indexes the wrapped entries by
 * record id and user id.
 */
package com.lorlator.dao.transcript;

import com.google.common.collect.ImmutableTable;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.transcript.RecordEntry;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.transcript.TranscriptIndex;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.completion.CompletionDao;

import java.sql.Connection;
import java.util.Arrays;

/** Reads the transcript records of a course as one index. */
public class TranscriptItemDao {
  private final ContextManager contextManager;
  /**
   * Used for the one query; it is not closed here.
   */
  private final Connection connection;

  public TranscriptItemDao(ContextManager contextManager, Connection connection) {
    this.contextManager = contextManager;
    this.connection = connection;
  }

  /** The records of the course (rows: record ids, columns: user ids). */
  public TranscriptIndex loadIndex(String courseId) {
    ImmutableTable.Builder<String, String, RecordEntry> table = ImmutableTable.builder();
    for (TranscriptEntry2 e : QueryRunner.queryForList("TranscriptItemDao.loadIndex", connection,
        CompletionDao.COLUMNS + " WHERE t.course_id = ?", CompletionDao.ENTRY_MAPPER, Arrays.asList(courseId))) {
      // A null user id is stored under the column "", since ImmutableTable allows no null keys. A
      // repeated pair of record id and user id makes build throw.
      table.put(e.getId(), e.getUserId() == null ? "" : e.getUserId(), new RecordEntry(e, null, null, null));
    }
    return new TranscriptIndex(table.build());
  }
}

/*
 * Builds SQL over CompletionDao.COLUMNS to read transcript rows and wraps each row as a
 * RecordEntry. For transcript lookups it packs the entries into a TranscriptIndex table keyed by
 * record id and course id. forUser and byCourseId return copies that carry extra filters, which
 * find appends as AND conditions; findTranscripts applies only the course filter. All fields are
 * final, so an instance never changes.
 */
package com.lorlator.dao.transcript;

import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.transcript.RecordEntry;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.transcript.TranscriptIndex;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.completion.CompletionDao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads transcript records as entries of users' transcript indexes. The filters (forUser,
 * byCourseId) narrow the next query; each returns a new dao.
 */
public class ItemDao {
  private final ContextManager contextManager;
  private final Connection connection;
  /**
   * Null means no user filter; it is set only through forUser.
   */
  private final String userId;
  private final String courseId;

  public ItemDao(ContextManager contextManager, Connection connection) {
    this(contextManager, connection, null, null);
  }

  private ItemDao(ContextManager contextManager, Connection connection, String userId, String courseId) {
    this.contextManager = contextManager;
    this.connection = connection;
    this.userId = userId;
    this.courseId = courseId;
  }

  /**
   * Keeps the current course filter, so the filters can be chained in either order.
   */
  public ItemDao forUser(String userId) {
    return new ItemDao(contextManager, connection, userId, courseId);
  }

  public ItemDao byCourseId(String courseId) {
    return new ItemDao(contextManager, connection, userId, courseId);
  }

  /** The child records of the record with the id. */
  public List<RecordEntry> findByParent(String parentId) {
    return find("ItemDao.findByParent",
        "t.parent_key = (SELECT p.transcript_key FROM transcript p WHERE p.transcript_id = ?)", parentId);
  }

  /** The records of the course code. */
  public List<RecordEntry> byCode(String courseCode) {
    return find("ItemDao.byCode", "t.course_code = ?", courseCode);
  }

  /** The transcript index of the user. */
  public TranscriptIndex findTranscript(String userId) {
    // With the "1 = 1" marker, find binds no parameter for the condition, so only this user and
    // any course filter are bound.
    return indexOf(forUser(userId).find("ItemDao.findTranscript", "1 = 1", null));
  }

  /** The transcript indexes of the users, by user id. */
  public Map<String, TranscriptIndex> findTranscripts(java.util.Collection<String> userIds) {
    // Pre-filled in argument order so that each requested user gets an index, which is empty when
    // no rows are found.
    Map<String, List<RecordEntry>> byUser = new LinkedHashMap<>();
    for (String id : userIds) {
      byUser.put(id, new ArrayList<>());
    }
    for (List<String> batch : Lists.partition(new ArrayList<>(userIds), 1000)) {
      // The parameters follow the SQL order: the batch of user ids for the IN clause, then the
      // course id if one is set.
      List<Object> params = new ArrayList<Object>(batch);
      String sql = CompletionDao.COLUMNS + " WHERE " + DaoUtil.inClause("t.user_id", batch.size());
      if (courseId != null) {
        sql += " AND t.course_id = ?";
        params.add(courseId);
      }
      for (TranscriptEntry2 e : QueryRunner.queryForList("ItemDao.findTranscripts", connection,
          sql, CompletionDao.ENTRY_MAPPER, params)) {
        // computeIfAbsent also keeps rows whose user id is not among the pre-filled keys.
        byUser.computeIfAbsent(e.getUserId(), k -> new ArrayList<>()).add(new RecordEntry(e, null, null, null));
      }
    }
    Map<String, TranscriptIndex> result = new HashMap<>();
    byUser.forEach((id, entries) -> result.put(id, indexOf(entries)));
    return result;
  }

  private List<RecordEntry> find(String tag, String where, String value) {
    List<Object> params = new ArrayList<>();
    StringBuilder sql = new StringBuilder(CompletionDao.COLUMNS).append(" WHERE ").append(where);
    // Any condition other than the marker is taken to hold exactly one placeholder, bound to value
    // ahead of the filter values.
    if (!"1 = 1".equals(where)) {
      params.add(value);
    }
    if (userId != null) {
      sql.append(" AND t.user_id = ?");
      params.add(userId);
    }
    if (courseId != null) {
      sql.append(" AND t.course_id = ?");
      params.add(courseId);
    }
    List<RecordEntry> result = new ArrayList<>();
    for (TranscriptEntry2 e : QueryRunner.queryForList(tag, connection, sql.toString(), CompletionDao.ENTRY_MAPPER,
        params)) {
      result.add(new RecordEntry(e, null, null, null));
    }
    return result;
  }

  /** Rows: the record ids; columns: the course ids. */
  private static TranscriptIndex indexOf(List<RecordEntry> entries) {
    ImmutableTable.Builder<String, String, RecordEntry> table = ImmutableTable.builder();
    for (RecordEntry e : entries) {
      // ImmutableTable rejects null keys, so a missing course id becomes the column "". Two
      // entries with the same record id and column make build throw.
      table.put(e.getId(), e.getCourseId() == null ? "" : e.getCourseId(), e);
    }
    return new TranscriptIndex(table.build());
  }
}

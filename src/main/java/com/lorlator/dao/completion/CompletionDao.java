/*
 * Reads and writes transcript rows, one per enrollment of a user in a course or session, through
 * the QueryRunner helpers on one Connection held for the object's life. Reads go through list or
 * single, which append a WHERE text to COLUMNS and turn each row into a TranscriptEntry2 with
 * ENTRY_MAPPER. Lookups over many ids or keys split them into batches of 1000 and run one query
 * per batch. Writes stamp last_updated with Clock.now(), and status is stored as the CourseStatus
 * ordinal. transcriptQuery builds a filtered subquery for other queries to embed, adding its bound
 * values to the caller's list in placeholder order.
 */
package com.lorlator.dao.completion;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.security.SecurityContext;
import com.lorlator.tx.home.PageRecord;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Data access for transcript entries: the enrollments of users to courses and sessions, their
 * status and completion.
 */
public class CompletionDao {

  /**
   * Callers append a WHERE text that uses the alias t. ENTRY_MAPPER reads by position, so this
   * order fixes its column indexes, and inserting a column anywhere but the end shifts every later
   * index.
   */
  public static final String COLUMNS = "SELECT t.transcript_id, t.transcript_key, t.user_id, t.course_id,"
      + " t.course_code, t.session_id, t.parent_key, t.linked_key, t.status, t.start_date, t.completion_date,"
      + " t.expiry_date, t.status_date, t.acquired_date, t.last_updated, t.title, t.registry_id, t.end_date,"
      + " t.registration_date, t.attempts FROM transcript t";

  /** Reads the columns of COLUMNS. */
  public static final RowMapper<TranscriptEntry2> ENTRY_MAPPER = rs -> {
    // Any query passed to this mapper must select the twenty columns of COLUMNS in the same order.
    TranscriptEntry2 entry = new TranscriptEntry2();
    entry.setId(rs.getString(1));
    entry.setKey(rs.getString(2));
    entry.setUserId(rs.getString(3));
    entry.setCourseId(rs.getString(4));
    // The learning id is the course id read a second time. findEntries(userId, learningId) relies
    // on this by matching a learning id against course_id.
    entry.setLearningId(rs.getString(4));
    entry.setCourseCode(rs.getString(5));
    entry.setSessionId(rs.getString(6));
    entry.setParentKey(rs.getString(7));
    entry.setLinkedKey(rs.getString(8));
    // Status is stored as the CourseStatus ordinal, so reordering the enum constants changes what
    // stored rows mean.
    entry.setStatus(CourseStatus.fromOrdinal(rs.getInt(9)));
    entry.setStartDate(rs.getTimestamp(10));
    entry.setCompletionDate(rs.getTimestamp(11));
    entry.setExpiryDate(rs.getTimestamp(12));
    entry.setStatusDate(rs.getTimestamp(13));
    entry.setAcquiredDate(rs.getTimestamp(14));
    entry.setLastUpdated(rs.getTimestamp(15));
    entry.setTitle(rs.getString(16));
    // The indexes follow COLUMNS rather than reading order: registry_id is the seventeenth column,
    // end_date the eighteenth and registration_date the nineteenth.
    entry.setEndDate(rs.getTimestamp(18));
    entry.setRegistrationDate(rs.getTimestamp(19));
    // The registration date and the registered date both come from registration_date.
    entry.setRegisteredDate(rs.getTimestamp(19));
    entry.setRegistryId(rs.getString(17));
    // getInt yields 0 when attempts is NULL, so a missing count reads as zero attempts.
    entry.setAttemptCount(rs.getInt(20));
    return entry;
  };

  /**
   * Every query of this object runs on this connection; nothing here closes it or commits on it.
   */
  private final Connection connection;

  public CompletionDao(Connection connection) {
    this.connection = connection;
  }

  /**
   * The context (catalog, cache, locale or database of the caller) is not needed for reading and
   * writing transcript rows.
   */
  public CompletionDao(Connection connection, Object context) {
    // The context is dropped, so both constructors give the same object.
    this(connection);
  }

  /**
   * The where text is appended after WHERE as it stands, so it may end with ORDER BY, as it does
   * in findEntries(userId, learningId) and findByCode. params must match its placeholders in
   * order.
   */
  private List<TranscriptEntry2> list(String tag, String where, SqlParam... params) {
    return QueryRunner.queryForList(tag, connection, COLUMNS + " WHERE " + where, ENTRY_MAPPER, params);
  }

  /**
   * Returns the first mapped row, or null when there is none. The where text decides which row
   * comes first; for example, findByCode orders by last_updated descending to get the latest row.
   */
  private TranscriptEntry2 single(String tag, String where, SqlParam... params) {
    List<TranscriptEntry2> entries = list(tag, where, params);
    return entries.isEmpty() ? null : entries.get(0);
  }

  /** The entry with the given id, or null. */
  public TranscriptEntry2 findById(String transcriptId) {
    return single("CompletionDao.findById", "t.transcript_id = ?", new StringParam(transcriptId));
  }

  /**
   * loadEntry, findEntry and load all delegate to findById and return its result.
   */
  public TranscriptEntry2 loadEntry(String transcriptId) {
    return findById(transcriptId);
  }

  public TranscriptEntry2 findEntry(String transcriptId) {
    return findById(transcriptId);
  }

  public TranscriptEntry2 load(String transcriptId) {
    return findById(transcriptId);
  }

  /** The entries of the given registry ids, by registry id. */
  public Map<String, TranscriptEntry2> findEntries(Iterable<String> registryIds) {
    // The map is keyed by registry id. When two rows share a registry id, the one read later
    // replaces the earlier, and ids with no row are absent.
    Map<String, TranscriptEntry2> entries = Maps.newHashMap();
    // Each batch of up to 1000 ids binds one IN clause. An empty iterable runs no query and
    // returns an empty map.
    for (List<String> batch : Iterables.partition(registryIds, 1000)) {
      QueryRunner.query("CompletionDao.findEntries", connection,
          COLUMNS + " WHERE " + DaoUtil.inClause("t.registry_id", batch.size()),
          rs -> {
            // The key comes from column 17, registry_id, before the same row is mapped in full.
            entries.put(rs.getString(17), ENTRY_MAPPER.mapRow(rs));
          },
          ValueList.ofStrings(batch));
    }
    return entries;
  }

  /** The entries of a user for one learning, latest completion first. */
  public List<TranscriptEntry2> findEntries(String userId, String learningId) {
    // learningId is matched against course_id.
    return list("CompletionDao.findEntriesOfUser",
        "t.user_id = ? AND t.course_id = ? ORDER BY t.completion_date DESC",
        new StringParam(userId), new StringParam(learningId));
  }

  /** A user may see the entries of their own transcript. */
  public boolean canAccess(ContextManager context, TranscriptEntry2 entry, String userId) {
    // The context is not consulted. A null entry, a null user id, or an entry whose user id is
    // null gives false.
    return entry != null && userId != null && userId.equals(entry.getUserId());
  }

  /** Links a shared entry to its parent; true when the entry was still unlinked. */
  public boolean markDependent(String key, String actorId) {
    // Copies parent_key into linked_key only where linked_key is still NULL. A second call for the
    // same key therefore updates nothing and returns false, and a key with no row also returns
    // false.
    return QueryRunner.update("CompletionDao.markDependent", connection,
        "UPDATE transcript SET linked_key = parent_key, updated_by = ?, last_updated = ?"
            + " WHERE transcript_key = ? AND linked_key IS NULL",
        new StringParam(actorId), new TimestampParam(Clock.now()), new StringParam(key)) > 0;
  }

  /** The key of the user's entry for the course and application in the given status, or null. */
  public String findEnrollmentKey(String userId, String courseKey, String appKey, Feature type, int status) {
    // Returns the single string column of the match through queryForObject. A null type is bound
    // as a null feature value.
    return QueryRunner.queryForObject("CompletionDao.findEnrollmentKey", connection,
        "SELECT transcript_key FROM transcript WHERE user_id = ? AND course_code = ? AND app_key = ?"
            + " AND feature = ? AND status = ?",
        ConnectionMode.STRING, new StringParam(userId), new StringParam(courseKey), new StringParam(appKey),
        new StringParam(type == null ? null : type.getKey()), ValueList.ofInt(status));
  }

  /** Marks the entries with the given keys completed on the given date. */
  public int completeAll(Collection<String> keys, Date completedOn, ESignature signature, String actorId,
      LoadSource source) {
    // A null date means completion now; otherwise the Date is carried into a Timestamp at the same
    // millisecond.
    Timestamp date = completedOn == null ? Clock.now() : new Timestamp(completedOn.getTime());
    // Builds one parameter row per key, in the order of the SET and WHERE placeholders.
    // completion_date and status_date get the same date, while last_updated gets the time of this
    // call.
    List<SqlParam[]> rows = new ArrayList<>(keys.size());
    for (String key : keys) {
      rows.add(new SqlParam[] { ValueList.ofInt(CourseStatus.COMPLETED.ordinal()), new TimestampParam(date),
          new TimestampParam(date), new StringParam(actorId), new StringParam(source == null ? null : source.name()),
          new TimestampParam(Clock.now()), new StringParam(key) });
    }
    // All rows run as one batch of the same UPDATE, and a key with no stored row changes nothing.
    return QueryRunner.executeBatch("CompletionDao.completeAll", connection,
        "UPDATE transcript SET status = ?, completion_date = ?, status_date = ?, updated_by = ?, load_source = ?,"
            + " last_updated = ? WHERE transcript_key = ?",
        rows);
  }

  /** Records on the entries of the session of the course that it changed, by whom and from where. */
  public int recordChange(String courseCode, String sessionId, LoadSource source, User2 user) {
    // Touches every entry of the session under the course code, whatever its user or status. A
    // null source or user is written as a null load_source or updated_by.
    return QueryRunner.update("CompletionDao.recordChange", connection,
        "UPDATE transcript SET load_source = ?, updated_by = ?, last_updated = ? WHERE course_code = ? AND session_id = ?",
        new StringParam(source == null ? null : source.name()), new StringParam(user == null ? null : user.getId()),
        new TimestampParam(Clock.now()), new StringParam(courseCode), new StringParam(sessionId));
  }

  /**
   * Holds the entry with the given key, or is absent when no row matches.
   */
  public Optional<TranscriptEntry2> findRecord(String key) {
    return Optional.fromNullable(single("CompletionDao.findRecord", "t.transcript_key = ?", new StringParam(key)));
  }

  public List<TranscriptEntry2> findRecords(String[] keys) {
    List<TranscriptEntry2> entries = new ArrayList<>();
    // Results are concatenated batch by batch, with no order set within a batch.
    for (List<String> batch : Lists.partition(Lists.newArrayList(keys), 1000)) {
      entries.addAll(list("CompletionDao.findRecords", DaoUtil.inClause("t.transcript_key", batch.size()),
          ValueList.ofStrings(batch)));
    }
    return entries;
  }

  /** The entries with the given keys, and the entries linked to them, by key. */
  public ImmutableMap<String, TranscriptEntry2> findRecordMap(Collection<String> keys) {
    // Insertion order is kept. An entry found both by its own key and by a link, or found in two
    // batches, is stored once under its key.
    Map<String, TranscriptEntry2> entries = Maps.newLinkedHashMap();
    for (List<String> batch : Lists.partition(Lists.newArrayList(keys), 1000)) {
      // The batch's values are bound twice because the WHERE has two IN clauses of the same size:
      // first for transcript_key, then for linked_key.
      List<SqlParam> params = Lists.newArrayList(ValueList.ofStrings(batch));
      params.addAll(Lists.newArrayList(ValueList.ofStrings(batch)));
      for (TranscriptEntry2 entry : list("CompletionDao.findRecordMap", DaoUtil.inClause("t.transcript_key", batch.size())
          + " OR " + DaoUtil.inClause("t.linked_key", batch.size()), params.toArray(new SqlParam[params.size()]))) {
        entries.put(entry.getKey(), entry);
      }
    }
    // The immutable copy keeps that insertion order.
    return ImmutableMap.copyOf(entries);
  }

  /** The ids of the user's entries under the given entry. */
  public List<String> findRelatedIds(String transcriptId, String userId) {
    // Joins each child row to its parent through parent_key and keeps only the given user's
    // children, returning their ids.
    return QueryRunner.queryForList("CompletionDao.findRelatedIds", connection,
        "SELECT c.transcript_id FROM transcript c JOIN transcript p ON c.parent_key = p.transcript_key"
            + " WHERE p.transcript_id = ? AND c.user_id = ?",
        ConnectionMode.STRING, new StringParam(transcriptId), new StringParam(userId));
  }

  public List<TranscriptEntry2> findChildren(String transcriptId) {
    // The subquery finds the parent's key from its id. When no row has that id, it yields NULL and
    // the comparison matches no child.
    return list("CompletionDao.findChildren",
        "t.parent_key = (SELECT p.transcript_key FROM transcript p WHERE p.transcript_id = ?)",
        new StringParam(transcriptId));
  }

  /** Writes the status and dates of the entry. */
  public int update(TranscriptEntry2 entry, SecurityContext messages) {
    // A null entry writes nothing and reports 0 rows.
    if (entry == null)
      return 0;
    // A null status is stored as the UNKNOWN ordinal.
    return QueryRunner.update("CompletionDao.update", connection,
        "UPDATE transcript SET status = ?, completion_date = ?, expiry_date = ?, last_updated = ?"
            + " WHERE transcript_id = ?",
        ValueList.ofInt(entry.getStatus() == null ? CourseStatus.UNKNOWN.ordinal() : entry.getStatus().ordinal()),
        SqlParam.of(entry.getCompletionDate()), SqlParam.of(entry.getExpiryDate()), new TimestampParam(Clock.now()),
        new StringParam(entry.getId()));
  }

  /** Marks a not yet started entry as in progress. */
  public int updateProgress(String transcriptId, ESignatureContext signature) {
    // Only a row that is still NOT_STARTED changes. A started or completed entry returns 0 and
    // keeps its status.
    return QueryRunner.update("CompletionDao.updateProgress", connection,
        "UPDATE transcript SET status = ?, last_updated = ? WHERE transcript_id = ? AND status = ?",
        ValueList.ofInt(CourseStatus.IN_PROCESS.ordinal()), new TimestampParam(Clock.now()),
        new StringParam(transcriptId), ValueList.ofInt(CourseStatus.NOT_STARTED.ordinal()));
  }

  /**
   * Completes a program entry once every entry under it is completed; an entry with open children
   * stays as it is.
   */
  public boolean recalculateProgram(String transcriptId, ContextManager context, SecurityContext messages, User2 user,
      Collection<CatalogSection> courses, LoadSource source, ESignature signature) {
    TranscriptEntry2 program = findById(transcriptId);
    if (program == null)
      return false;
    // A program with no children is left alone and returns false, so an empty program is never
    // completed here.
    List<TranscriptEntry2> children = findChildren(transcriptId);
    if (children.isEmpty())
      return false;
    // One open child is enough to stop. With three children of which two are completed, the loop
    // returns false before any write.
    for (TranscriptEntry2 child : children) {
      if (!CourseStatus.isCompleted(child.getStatus()))
        return false;
    }
    // An already completed program is not written again, which keeps its completion date.
    if (CourseStatus.isCompleted(program.getStatus()))
      return false;
    // The completion date is the context's current time, and the method returns true only when the
    // update reports a changed row.
    return completeAll(Lists.newArrayList(program.getKey()), context.getCurrentTime(), signature,
        user == null ? null : user.getId(), source) > 0;
  }

  public boolean complete(ContextManager context, TranscriptEntry2 entry) {
    // Returns true when the row with the entry's id was updated.
    return setStatus(entry, CourseStatus.COMPLETED);
  }

  /** An entry that needs grading by a reviewer waits in progress with its completion date set. */
  public boolean completeWithReview(ContextManager context, TranscriptEntry2 entry) {
    // Uses the same write as complete, so the completion date is set even though the status stays
    // IN_PROCESS. transcriptQuery with completedOnly excludes such rows by their status.
    return setStatus(entry, CourseStatus.IN_PROCESS);
  }

  private boolean setStatus(TranscriptEntry2 entry, CourseStatus status) {
    // One timestamp fills all three dates, which keeps them equal. entry must not be null, since
    // its id is read.
    Timestamp now = Clock.now();
    return QueryRunner.update("CompletionDao.setStatus", connection,
        "UPDATE transcript SET status = ?, completion_date = ?, status_date = ?, last_updated = ?"
            + " WHERE transcript_id = ?",
        ValueList.ofInt(status.ordinal()), new TimestampParam(now), new TimestampParam(now),
        new TimestampParam(now), new StringParam(entry.getId())) > 0;
  }

  /** The user's entries of a session in any of the given statuses. */
  public List<TranscriptEntry2> findTranscripts(String userId, String sessionId, CourseStatus... statuses) {
    // Parameters follow the placeholders: user, then session, then one ordinal per status,
    // matching the IN clause sized to the status count.
    List<SqlParam> params = Lists.newArrayList(new StringParam(userId), new StringParam(sessionId));
    for (CourseStatus status : statuses)
      params.add(ValueList.ofInt(status.ordinal()));
    return list("CompletionDao.findTranscripts", "t.user_id = ? AND t.session_id = ? AND "
        + DaoUtil.inClause("t.status", statuses.length), params.toArray(new SqlParam[params.size()]));
  }

  /** The entries with the given ids, by id. */
  public Map<String, TranscriptEntry2> loadTranscripts(Collection<String> transcriptIds) {
    // Keyed by transcript id. Ids with no row are absent, and batching works as in findRecords.
    Map<String, TranscriptEntry2> entries = Maps.newHashMap();
    for (List<String> batch : Lists.partition(Lists.newArrayList(transcriptIds), 1000)) {
      for (TranscriptEntry2 entry : list("CompletionDao.loadTranscripts", DaoUtil.inClause("t.transcript_id", batch.size()),
          ValueList.ofStrings(batch))) {
        entries.put(entry.getId(), entry);
      }
    }
    return entries;
  }

  /** The entries of an employee in a status since the given date (yyyy-MM-dd), if any. */
  public List<TranscriptEntry2> findByStatus(String employeeNumber, String dateFrom, CourseStatus status) {
    // The user is resolved from the employee number by a subquery, and the status ordinal is bound
    // second.
    List<SqlParam> params = Lists.newArrayList(new StringParam(employeeNumber), ValueList.ofInt(status.ordinal()));
    String where = "t.user_id = (SELECT u.user_id FROM users u WHERE u.employee_number = ?) AND t.status = ?";
    // A null or empty dateFrom leaves the date filter out.
    if (dateFrom != null && !dateFrom.isEmpty()) {
      where += " AND t.status_date >= ?";
      // The trimmed yyyy-MM-dd text gets a midnight time so Timestamp.valueOf can parse it, which
      // makes the filter inclusive from the start of that day. Text in another form makes
      // Timestamp.valueOf throw IllegalArgumentException.
      params.add(new TimestampParam(Timestamp.valueOf(dateFrom.trim() + " 00:00:00")));
    }
    return list("CompletionDao.findByStatus", where, params.toArray(new SqlParam[params.size()]));
  }

  public Optional<TranscriptEntry2> findByCode(String courseCode) {
    // The ORDER BY inside the where text makes single pick the most recently updated entry with
    // this course code, whichever user it belongs to.
    return Optional.fromNullable(single("CompletionDao.findByCode", "t.course_code = ? ORDER BY t.last_updated DESC",
        new StringParam(courseCode)));
  }

  /** The grades of a user's entries. */
  public List<TranscriptRecord> getTranscriptRecords(String userId) {
    // Reads its own columns instead of COLUMNS, so ENTRY_MAPPER is not involved. The three numeric
    // columns keep SQL NULL as null through doubleOf.
    return QueryRunner.queryForList("CompletionDao.getTranscriptRecords", connection,
        "SELECT grade, transcript_key, credits_received, credits_attempted, score, status FROM transcript"
            + " WHERE user_id = ?",
        rs -> new TranscriptRecord(rs.getString(1), rs.getString(2), doubleOf(rs, 3), doubleOf(rs, 4), doubleOf(rs, 5),
            CourseStatus.fromOrdinal(rs.getInt(6))),
        new StringParam(userId));
  }

  private static Double doubleOf(java.sql.ResultSet rs, int column) throws java.sql.SQLException {
    // getDouble returns 0 for SQL NULL, so wasNull, checked right after the read, tells a stored 0
    // from a missing value.
    double value = rs.getDouble(column);
    return rs.wasNull() ? null : Double.valueOf(value);
  }

  /** The pages of a course, in their order. */
  public List<PageRecord> listPages(String courseCode) {
    // A PageRecord instance takes the place where the other queries pass a row mapper.
    return QueryRunner.queryForList("CompletionDao.listPages", connection,
        "SELECT code, name, url, description, role, status FROM course_page WHERE course_code = ? ORDER BY sequence",
        new PageRecord(), new StringParam(courseCode));
  }

  /** Creates an entry of the user for the session; returns its id. */
  public String register(String userId, String courseCode, String sessionCode, Feature feature, int status) {
    // Index 0 of insert's result is the generated id. The session code goes to session_id, and no
    // origin is set.
    return insert(userId, courseCode, sessionCode, null, feature == null ? null : feature.getKey(), status)[0];
  }

  /** Creates a not yet started entry of the user for the course; returns its key. */
  public String createForStatus(String userId, String courseId, String origin, int reason) {
    // Index 1 of insert's result is the key; no session or feature is set.
    return insert(userId, courseId, null, origin, null, CourseStatus.NOT_STARTED.ordinal())[1];
  }

  /** Creates an entry of the module for the course from the origin catalog; returns its key. */
  public String createForReason(String module, String courseId, String origin, String originCatalogId) {
    // Like createForStatus, the entry starts as NOT_STARTED and the key, index 1 of insert's
    // result, is returned.
    return insert(module, courseId, originCatalogId, origin, null, CourseStatus.NOT_STARTED.ordinal())[1];
  }

  /** The key and the transcript key of the entry with the given key. */
  public Map.Entry<String, String> find(String key) {
    // COALESCE returns the linked key set by markDependent, or the row's own key when the row is
    // unlinked.
    String transcriptKey = QueryRunner.queryForObject("CompletionDao.find", connection,
        "SELECT COALESCE(linked_key, transcript_key) FROM transcript WHERE transcript_key = ?",
        ConnectionMode.STRING, new StringParam(key));
    // Pairs the given key with that result.
    return new AbstractMap.SimpleImmutableEntry<>(key, transcriptKey);
  }

  /** Inserts an entry; returns its id and key. */
  private String[] insert(String userId, String course, String sessionId, String origin, String feature, int status) {
    // The id is a random UUID, so no id manager is needed. The key joins course, user and id; for
    // example, course C1 and user U7 give C1:U7: followed by the UUID.
    String id = UUID.randomUUID().toString();
    String key = course + ":" + userId + ":" + id;
    // One timestamp fills the start, status, last-updated and registration dates, so a new entry
    // has all four equal.
    Timestamp now = Clock.now();
    QueryRunner.update("CompletionDao.insert", connection,
        "INSERT INTO transcript (transcript_id, transcript_key, user_id, course_id, session_id, origin, feature, status,"
            + " start_date, status_date, last_updated, registration_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        new StringParam(id), new StringParam(key), new StringParam(userId), new StringParam(course),
        new StringParam(sessionId), new StringParam(origin), new StringParam(feature), ValueList.ofInt(status),
        new TimestampParam(now), new TimestampParam(now), new TimestampParam(now), new TimestampParam(now));
    // Callers pick by position: 0 for the id, 1 for the key.
    return new String[] { id, key };
  }

  /**
   * A subquery of transcript rows (user id, course id, transcript id, status, completion date,
   * expiry date), restricted to the given courses and users when given; with completedOnly only
   * completed rows, with currentOnly only the latest row of each user and course. Its values are
   * added to params in placeholder order.
   */
  private static StringBuilder transcriptQuery(boolean completedOnly, boolean currentOnly,
      Collection<String> courseIds, Collection<String> userIds, boolean includeShared, List params,
      boolean includeInactive) {
    // WHERE 1 = 1 lets every optional filter below start with AND, whichever of them apply.
    StringBuilder sql = new StringBuilder("SELECT t.user_id, t.course_id, t.transcript_id, t.status,"
        + " t.completion_date, t.expiry_date FROM transcript t WHERE 1 = 1");
    // A completion date alone is not enough: rows that are IN_PROCESS with a date, as
    // completeWithReview leaves them, are left out.
    if (completedOnly) {
      sql.append(" AND t.completion_date IS NOT NULL AND t.status <> ?");
      params.add(ValueList.ofInt(CourseStatus.IN_PROCESS.ordinal()));
    }
    // Keeps rows whose last_updated equals the latest one for their user and course; rows tied on
    // that time all pass.
    if (currentOnly) {
      sql.append(" AND t.last_updated = (SELECT MAX(l.last_updated) FROM transcript l"
          + " WHERE l.user_id = t.user_id AND l.course_id = t.course_id)");
    }
    // A null or empty collection adds no filter, which leaves that dimension unrestricted.
    // Otherwise the values are added right after the placeholders they fill.
    if (courseIds != null && !courseIds.isEmpty()) {
      sql.append(" AND ").append(DaoUtil.inClause("t.course_id", courseIds.size()));
      params.addAll(Lists.newArrayList(ValueList.ofStrings(courseIds)));
    }
    if (userIds != null && !userIds.isEmpty()) {
      sql.append(" AND ").append(DaoUtil.inClause("t.user_id", userIds.size()));
      params.addAll(Lists.newArrayList(ValueList.ofStrings(userIds)));
    }
    // Each exclusion appends its placeholder and its value together, which keeps params in
    // placeholder order whatever flags are set.
    if (!includeShared) {
      sql.append(" AND t.status <> ?");
      params.add(ValueList.ofInt(CourseStatus.SHARED.ordinal()));
    }
    if (!includeInactive) {
      sql.append(" AND t.status <> ?");
      params.add(ValueList.ofInt(CourseStatus.DEACTIVATED.ordinal()));
    }
    // Returned as a builder so callers can append further text.
    return sql;
  }

  /**
   * Passes every flag straight to transcriptQuery. buildQuery, buildEnrollmentQuery and the first
   * buildCompletionQuery do the same, and the two String variants call toString on the result.
   */
  public StringBuilder buildTranscriptQuery(ContextManager context, ConnectionHelper2 helper, boolean completedOnly,
      boolean currentOnly, Collection<String> courseIds, Collection<String> userIds, boolean includeShared,
      List params, boolean includeInactive) {
    return transcriptQuery(completedOnly, currentOnly, courseIds, userIds, includeShared, params, includeInactive);
  }

  public String buildQuery(ContextManager context, ConnectionHelper2 helper, boolean completedOnly,
      boolean currentOnly, Collection<String> courseIds, Collection<String> userIds, boolean includeShared,
      List params, boolean includeInactive) {
    return transcriptQuery(completedOnly, currentOnly, courseIds, userIds, includeShared, params, includeInactive)
        .toString();
  }

  public StringBuilder buildEnrollmentQuery(ContextManager context, ConnectionHelper2 helper, boolean completedOnly,
      boolean currentOnly, Collection<String> courseIds, Collection<String> userIds, boolean includeShared,
      List params, boolean includeInactive) {
    return transcriptQuery(completedOnly, currentOnly, courseIds, userIds, includeShared, params, includeInactive);
  }

  public String buildCompletionQuery(ContextManager context, ConnectionHelper2 helper, boolean completedOnly,
      boolean currentOnly, Collection<String> courseIds, Collection<String> userIds, boolean includeShared,
      List params, boolean includeInactive) {
    return transcriptQuery(completedOnly, currentOnly, courseIds, userIds, includeShared, params, includeInactive)
        .toString();
  }

  /** The completed transcript rows of one user. */
  public String buildCompletionQuery(ContextManager context, ConnectionHelper2 helper, String userId, List params,
      boolean includeInactive) {
    // Turns completedOnly on and currentOnly off, and includes shared rows. A null user id drops
    // the user filter, which gives the completed rows of all users.
    return transcriptQuery(true, false, null, userId == null ? null : Lists.newArrayList(userId), true, params,
        includeInactive).toString();
  }
}

/*
 * Reads and writes forums (the forum table) and their messages (forum_message), with message text
 * joined in from content_text by content_id. Fixed column lists pair with positional row mappers:
 * FORUM_COLUMNS with FORUM_MAPPER, and MESSAGE_COLUMNS with THREAD_MAPPER and RECORD_MAPPER.
 * Methods taking id collections split them into batches of 1000 for IN clauses built by
 * DaoUtil.inClause. Every write first calls checkWritable, so an instance built read-only throws
 * IllegalStateException on any change.
 */
package com.lorlator.dao.forum;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.AssignmentType;
import com.lorlator.appl.article.SearchCriteria;
import com.lorlator.appl.forum.Forum;
import com.lorlator.appl.forum.ForumMessage;
import com.lorlator.appl.forum.ForumMode;
import com.lorlator.appl.forum.ForumSearchResult;
import com.lorlator.appl.forum.ForumSummary;
import com.lorlator.appl.forum.ForumThread;
import com.lorlator.appl.forum.RecordType;
import com.lorlator.appl.forum.ThreadListing;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.model.ObjectType;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The discussions (forums) of forum categories and their messages. A thread is a message without
 * parent (parent id 0, its own id as thread id); replies name their parent and thread.
 */
public class ForumPostDao {
  /** The number of search results on a page. */
  private static final int SEARCH_PAGE_SIZE = 20;

  /**
   * Ends in "FROM forum" so callers prepend "SELECT " and append a WHERE; FORUM_MAPPER reads these
   * four columns by position in this order.
   */
  private static final String FORUM_COLUMNS = "forum_id, category_id, title, mode FROM forum";
  /**
   * The mode column holds a code that ForumMode.fromCode turns back into the enum; createForum and
   * updateForum store mode.getCode().
   */
  private static final RowMapper<Forum> FORUM_MAPPER =
      rs -> new Forum(rs.getInt(1), rs.getInt(2), rs.getString(3), ForumMode.fromCode(rs.getString(4)));
  /**
   * The alias m lets queries join content_text. loadMessageTree and findMessages use replace on
   * the exact text " FROM forum_message m" to add c.body, so that text must stay unchanged.
   * Positions 1 to 10 are what the mappers and listThreads (column 10, removed) read.
   */
  private static final String MESSAGE_COLUMNS =
      "m.message_id, m.category_id, m.forum_id, m.thread_id, m.parent_id, m.author_id, m.content_id, m.subject,"
          + " m.posted_at, m.removed FROM forum_message m";
  /**
   * The argument order differs from the select order: category (2), forum (3), thread (4), message
   * id (1), content id (7), author (6), posted time (9).
   */
  private static final RowMapper<ForumThread> THREAD_MAPPER = rs -> new ForumThread(rs.getInt(2), rs.getInt(3),
      rs.getInt(4), rs.getInt(1), rs.getLong(7), rs.getString(6), rs.getTimestamp(9));
  /**
   * Reads the text by the column name "body", so this mapper works only on queries that add
   * c.body; the other fields are read by position.
   */
  private static final RowMapper<RecordType> RECORD_MAPPER = rs -> new RecordType(rs.getInt(1), rs.getInt(5),
      rs.getString("body"), rs.getString(6), rs.getTimestamp(9));

  private final Connection connection;
  private final boolean readOnly;

  public ForumPostDao(Connection connection, boolean readOnly) {
    this.connection = connection;
    this.readOnly = readOnly;
  }

  // ---- forums --------------------------------------------------------------------------------

  public List<ForumSummary> findSummariesByCategories(Collection<Integer> categoryIds) {
    return summaries("ForumPostDao.findSummariesByCategories", "category_id", categoryIds);
  }

  public List<ForumSummary> findSummariesByForumIds(Collection<Integer> forumIds) {
    return summaries("ForumPostDao.findSummariesByForumIds", "forum_id", forumIds);
  }

  /** The forums of the object (course, catalog entry, ...) with the key. */
  public List<ForumSummary> findSummariesByKey(String objectKey) {
    // Only forums not marked deleted are returned, sorted by title, matched by owner_id; all of
    // them come from a single query, with no batching.
    List<ForumSummary> result = new ArrayList<>();
    for (Forum f : QueryRunner.queryForList("ForumPostDao.findSummariesByKey", connection,
        "SELECT " + FORUM_COLUMNS + " WHERE owner_id = ? AND deleted = ? ORDER BY title", FORUM_MAPPER,
        Arrays.asList(objectKey, Boolean.FALSE))) {
      result.add(new ForumSummary(f));
    }
    return result;
  }

  /** The forum of the category with the id, or null. */
  public Forum findForum(int categoryId, int forumId) {
    // The category must match too, so a forum id filed under another category gives null through
    // first().
    return first(QueryRunner.queryForList("ForumPostDao.findForum", connection,
        "SELECT " + FORUM_COLUMNS + " WHERE category_id = ? AND forum_id = ?", FORUM_MAPPER,
        Arrays.asList(categoryId, forumId)));
  }

  public Forum findForumById(int forumId) {
    return first(QueryRunner.queryForList("ForumPostDao.findForumById", connection,
        "SELECT " + FORUM_COLUMNS + " WHERE forum_id = ?", FORUM_MAPPER, Arrays.asList(forumId)));
  }

  public void createForum(String ownerId, int categoryId, String author, int forumId, String title, ForumMode mode) {
    checkWritable();
    // The caller supplies the forum id; nothing here generates it. The forum starts as not
    // deleted, with the creation time from now().
    QueryRunner.executeUpdate("ForumPostDao.createForum", connection,
        "INSERT INTO forum (forum_id, category_id, title, mode, owner_id, author, deleted, created_on)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
        new Object[] {forumId, categoryId, title, mode.getCode(), ownerId, author, Boolean.FALSE, now()});
  }

  public int updateForum(String author, int categoryId, int forumId, String title, ForumMode mode, boolean deleted) {
    checkWritable();
    // Every listed column is rewritten, so the forum can also be moved to another category, marked
    // deleted or restored; last_updated takes the current time.
    return QueryRunner.executeUpdate("ForumPostDao.updateForum", connection,
        "UPDATE forum SET category_id = ?, title = ?, mode = ?, author = ?, deleted = ?, last_updated = ?"
            + " WHERE forum_id = ?", new Object[] {categoryId, title, mode.getCode(), author, deleted, now(), forumId});
  }

  public int deleteForums(Collection<Integer> forumIds) {
    // Removes only forum rows. Messages go through deleteThreadsOfForums, and
    // ForumAttachmentDao.deleteByForums must run before the messages are gone, since it finds
    // attachments through forum_message.
    return deleteIn("ForumPostDao.deleteForums", "DELETE FROM forum WHERE ", "forum_id", forumIds);
  }

  /** The ids of the applications whose forums these are. */
  public Set<String> findApplicationIds(Collection<Integer> forumIds) {
    // Forums whose column is null are skipped, and the set collapses duplicates, so ten forums of
    // one application give a single id.
    return idsOf("application_id", forumIds);
  }

  public Set<String> findCatalogIds(Collection<Integer> forumIds) {
    return idsOf("catalog_id", forumIds);
  }

  public Set<String> findCourseIds(Collection<Integer> forumIds) {
    return idsOf("course_id", forumIds);
  }

  // ---- counts and latest posts ---------------------------------------------------------------

  /** The number of replies (messages with a parent) in each forum. */
  public Map<Integer, Integer> countReplies(List<Integer> forumIds) {
    // Forums without a matching message are missing from the map rather than mapped to 0.
    return countBy("ForumPostDao.countReplies", "parent_id <> 0", forumIds);
  }

  /** The number of threads in each forum. */
  public Map<Integer, Integer> countThreads(List<Integer> forumIds) {
    return countBy("ForumPostDao.countThreads", "parent_id = 0", forumIds);
  }

  /** The latest message of each forum the pool may read, as a summary of the forum. */
  public Map<Integer, ForumSummary> findLatestPosts(List<Integer> forumIds, PermittedObjectPool pool) {
    // The subquery picks each forum's message with the greatest posted_at. If several messages
    // share that time, each becomes a row, and the last one read replaces the others in the map.
    final Map<Integer, ForumSummary> result = new HashMap<>();
    for (List<Integer> batch : Lists.partition(forumIds, 1000)) {
      QueryRunner.query("ForumPostDao.findLatestPosts", connection,
          "SELECT f.forum_id, f.category_id, f.title, f.mode, m.author_id, m.posted_at, m.subject FROM forum f"
              + " JOIN forum_message m ON m.forum_id = f.forum_id WHERE " + DaoUtil.inClause("f.forum_id", batch.size())
              + " AND m.posted_at = (SELECT MAX(l.posted_at) FROM forum_message l WHERE l.forum_id = f.forum_id)",
          rs -> {
            int forumId = rs.getInt(1);
            // A null pool skips the permission check; otherwise the pool is asked with the forum
            // id as text.
            if (pool == null || pool.isReadable(ObjectType.FORUM, Integer.toString(forumId))) {
              // The select's first four columns follow FORUM_COLUMNS' order, so FORUM_MAPPER can
              // read the forum part of the joined row.
              ForumSummary s = new ForumSummary(FORUM_MAPPER.mapRow(rs));
              s.setLastPostAuthor(rs.getString(5));
              s.setLastPostDate(rs.getTimestamp(6));
              s.setLastPostTitle(rs.getString(7));
              result.put(forumId, s);
            }
          }, new ArrayList<Object>(batch));
    }
    return result;
  }

  // ---- threads and messages ------------------------------------------------------------------

  /**
   * Adds a message; a thread id of 0 starts a new thread (the message is its own thread), a
   * parent id of 0 makes it the root of its thread.
   */
  public void insertMessage(int messageId, int categoryId, int forumId, int parentId, int threadId, String authorId,
      String subject, long contentId) {
    checkWritable();
    // A thread id of 0 is replaced by the message id, so message 57 posted with thread 0 is stored
    // with thread_id 57. The message starts as not removed.
    QueryRunner.executeUpdate("ForumPostDao.insertMessage", connection,
        "INSERT INTO forum_message (message_id, category_id, forum_id, thread_id, parent_id, author_id, content_id,"
            + " subject, posted_at, removed) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        new Object[] {messageId, categoryId, forumId, threadId == 0 ? messageId : threadId, parentId, authorId,
            contentId, subject, now(), Boolean.FALSE});
  }

  /** The thread whose root message has the id, in the forum of the category, or null. */
  public ForumThread findThread(int categoryId, int forumId, int threadId) {
    // The parent_id = 0 condition means only a root message matches, so passing a reply's id gives
    // null.
    return first(QueryRunner.queryForList("ForumPostDao.findThread", connection,
        "SELECT " + MESSAGE_COLUMNS + " WHERE m.category_id = ? AND m.forum_id = ? AND m.message_id = ?"
            + " AND m.parent_id = 0", THREAD_MAPPER, Arrays.asList(categoryId, forumId, threadId)));
  }

  /** A page of the threads of the forum, newest first, with the number of threads. */
  public Pair<Integer, List<ThreadListing>> listThreads(int categoryId, int forumId, String userId, int pageSize,
      int offset) {
    // Counts only root messages of the forum, the total the caller pages through; an empty result
    // becomes 0 below.
    List<Integer> total = QueryRunner.queryForList("ForumPostDao.countThreadsOfForum", connection,
        "SELECT COUNT(*) FROM forum_message WHERE category_id = ? AND forum_id = ? AND parent_id = 0",
        rs -> rs.getInt(1), Arrays.asList(categoryId, forumId));
    // LIMIT and OFFSET select the page, so pageSize 20 with offset 40 gives threads 41 to 60 by
    // newest post time. ThreadListing also gets the removed flag from column 10.
    List<ThreadListing> page = QueryRunner.queryForList("ForumPostDao.listThreads", connection,
        "SELECT " + MESSAGE_COLUMNS + " WHERE m.category_id = ? AND m.forum_id = ? AND m.parent_id = 0"
            + " ORDER BY m.posted_at DESC LIMIT ? OFFSET ?",
        rs -> new ThreadListing(THREAD_MAPPER.mapRow(rs), rs.getBoolean(10)),
        Arrays.asList(categoryId, forumId, pageSize, offset));
    return Pair.of(total.isEmpty() ? 0 : total.get(0), page);
  }

  /**
   * The messages of the thread with their text, by parent id (the root under 0); replies are
   * skipped up to the offset, oldest first.
   */
  public ListMultimap<Integer, RecordType> loadMessageTree(int forumId, int threadId, int offset) {
    // Keys are parent ids: the root goes under 0 and each reply under the id of the message it
    // answers, so tree.get(id) gives a message's direct replies.
    ListMultimap<Integer, RecordType> tree = ArrayListMultimap.create();
    // Inserts ", c.body" before FROM so RECORD_MAPPER finds its body column; the LEFT JOIN keeps
    // messages without text, whose body is then null.
    String sql = "SELECT " + MESSAGE_COLUMNS.replace(" FROM forum_message m", ", c.body FROM forum_message m")
        + " LEFT JOIN content_text c ON c.content_id = m.content_id WHERE m.forum_id = ? AND m.thread_id = ?";
    for (RecordType r : QueryRunner.queryForList("ForumPostDao.loadRoot", connection, sql + " AND m.parent_id = 0",
        RECORD_MAPPER, Arrays.asList(forumId, threadId))) {
      tree.put(0, r);
    }
    // Replies are sorted oldest first and the offset skips that many across the whole thread, not
    // per parent. With no LIMIT, every remaining reply is loaded.
    for (RecordType r : QueryRunner.queryForList("ForumPostDao.loadReplies", connection,
        sql + " AND m.parent_id <> 0 ORDER BY m.posted_at OFFSET ?", RECORD_MAPPER,
        Arrays.asList(forumId, threadId, offset))) {
      tree.put(r.getParentId(), r);
    }
    return tree;
  }

  public ForumMessage findMessage(int messageId) {
    // ForumMessage gets the message id, thread id, parent id, author, content id and posted time
    // by position.
    return first(QueryRunner.queryForList("ForumPostDao.findMessage", connection,
        "SELECT " + MESSAGE_COLUMNS + " WHERE m.message_id = ?",
        rs -> new ForumMessage(rs.getInt(1), rs.getInt(4), rs.getInt(5), rs.getString(6), rs.getLong(7),
            rs.getTimestamp(9)), Arrays.asList(messageId)));
  }

  /** The ids of the messages of the thread, as text. */
  public List<String> listMessageIds(int threadId) {
    return QueryRunner.queryForList("ForumPostDao.listMessageIds", connection,
        "SELECT message_id FROM forum_message WHERE thread_id = ? ORDER BY message_id", rs -> rs.getString(1),
        Arrays.asList(threadId));
  }

  /** The messages with the ids, with their text. */
  public List<RecordType> findMessages(List<Integer> messageIds) {
    List<RecordType> result = new ArrayList<>();
    // Rows are sorted by posted time only within each batch of 1000 ids, not across batches.
    for (List<Integer> batch : Lists.partition(messageIds, 1000)) {
      result.addAll(QueryRunner.queryForList("ForumPostDao.findMessages", connection,
          "SELECT " + MESSAGE_COLUMNS.replace(" FROM forum_message m", ", c.body FROM forum_message m")
              + " LEFT JOIN content_text c ON c.content_id = m.content_id WHERE "
              + DaoUtil.inClause("m.message_id", batch.size()) + " ORDER BY m.posted_at",
          RECORD_MAPPER, new ArrayList<Object>(batch)));
    }
    return result;
  }

  /** Deletes the messages with the ids; returns the number deleted. */
  public int deleteMessages(List<Integer> messageIds) {
    return deleteIn("ForumPostDao.deleteMessages", "DELETE FROM forum_message WHERE ", "message_id", messageIds);
  }

  /** Deletes the thread (its root message and replies); returns the number of rows deleted. */
  public int deleteThread(int threadId) {
    checkWritable();
    // Removes every row of the thread, root included, because insertMessage gives the root its own
    // id as thread_id.
    return QueryRunner.executeUpdate("ForumPostDao.deleteThread", connection,
        "DELETE FROM forum_message WHERE thread_id = ?", new Object[] {threadId});
  }

  public int deleteThreadsOfForums(Collection<Integer> forumIds) {
    return deleteIn("ForumPostDao.deleteThreadsOfForums", "DELETE FROM forum_message WHERE ", "forum_id", forumIds);
  }

  /** Whether the thread has messages of other authors than the user. */
  public boolean hasOtherMessages(int categoryId, int forumId, int threadId, String userId) {
    // Counts every message of the thread, root included, whose author differs from the user.
    return exists("ForumPostDao.hasOtherMessages",
        "SELECT COUNT(*) FROM forum_message WHERE category_id = ? AND forum_id = ? AND thread_id = ? AND author_id <> ?",
        categoryId, forumId, threadId, userId);
  }

  // ---- access and search ---------------------------------------------------------------------

  /** Whether the forum is assigned to the user. */
  public boolean hasDirectAssignment(int forumId, AssignmentType type, String userId) {
    // object_id holds text, so the forum id is converted; the assignment type is matched by its
    // code.
    return exists("ForumPostDao.hasDirectAssignment",
        "SELECT COUNT(*) FROM object_assignment WHERE object_id = ? AND assignment_type = ? AND user_id = ?",
        Integer.toString(forumId), type.getCode(), userId);
  }

  /** Whether the forum is assigned to a group of the user. */
  public boolean hasGroupAssignment(int forumId, AssignmentType type, String userId) {
    // An assignment to any group the user belongs to, found through user_group_member, is enough.
    return exists("ForumPostDao.hasGroupAssignment",
        "SELECT COUNT(*) FROM object_assignment a JOIN user_group_member g ON g.group_id = a.group_id"
            + " WHERE a.object_id = ? AND a.assignment_type = ? AND g.user_id = ?",
        Integer.toString(forumId), type.getCode(), userId);
  }

  /**
   * The messages of the forums whose subject or text has the keyword (exactly, with exactMatch),
   * posted within the criteria's dates: the number found and the criteria's page of them, newest
   * first. The access level is an AccessLevel ordinal: no access finds nothing, below
   * unrestricted (2) only messages not removed count.
   */
  public Pair<Integer, List<ForumSearchResult>> searchForums(Set<Integer> forumIds, SearchCriteria criteria,
      int userId, int accessLevel) {
    // Returns a count of 0 and an empty page without querying.
    if (forumIds.isEmpty() || accessLevel <= 0) {
      return Pair.of(0, new ArrayList<>());
    }
    // The clause starts at " FROM" so the count query and the page query share it, and params are
    // kept in the same placeholder order. All forum ids go into one IN clause here, not in
    // batches.
    StringBuilder where = new StringBuilder(" FROM forum_message m LEFT JOIN content_text c"
        + " ON c.content_id = m.content_id WHERE ").append(DaoUtil.inClause("m.forum_id", forumIds.size()));
    List<Object> params = new ArrayList<>(forumIds);
    if (criteria.keyword != null && !criteria.keyword.trim().isEmpty()) {
      // Trimmed and lowercased, then compared with lowercased columns, so matching ignores case. "
      // Exam " becomes "exam", or "%exam%" when not exact, and the value is added twice, once for
      // subject and once for body.
      String kw = criteria.keyword.trim().toLowerCase();
      if (criteria.exactMatch) {
        where.append(" AND (LOWER(m.subject) = ? OR LOWER(c.body) = ?)");
      } else {
        where.append(" AND (LOWER(m.subject) LIKE ? OR LOWER(c.body) LIKE ?)");
        kw = "%" + kw + "%";
      }
      params.add(kw);
      params.add(kw);
    }
    // The start date is inclusive and the end date exclusive, so a day's range runs from its
    // midnight to the next.
    if (criteria.startDate != null) {
      where.append(" AND m.posted_at >= ?");
      params.add(criteria.startDate);
    }
    if (criteria.endDate != null) {
      where.append(" AND m.posted_at < ?");
      params.add(criteria.endDate);
    }
    // Levels 1 add the removed = false filter, while level 2 and above also find removed messages.
    if (accessLevel < 2) {
      where.append(" AND m.removed = ?");
      params.add(Boolean.FALSE);
    }
    List<Integer> total = QueryRunner.queryForList("ForumPostDao.countSearch", connection,
        "SELECT COUNT(*)" + where, rs -> rs.getInt(1), params);
    // A copy, so the count query's params stay without LIMIT and OFFSET. Page 3 gives offset 60,
    // and a negative page is treated as 0.
    List<Object> pageParams = new ArrayList<>(params);
    pageParams.add(SEARCH_PAGE_SIZE);
    pageParams.add(Math.max(criteria.page, 0) * SEARCH_PAGE_SIZE);
    List<ForumSearchResult> page = QueryRunner.queryForList("ForumPostDao.searchForums", connection,
        "SELECT m.forum_id, m.thread_id, m.message_id, m.subject, m.author_id, m.posted_at" + where
            + " ORDER BY m.posted_at DESC LIMIT ? OFFSET ?",
        rs -> new ForumSearchResult(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getString(4), rs.getString(5),
            rs.getTimestamp(6)), pageParams);
    return Pair.of(total.isEmpty() ? 0 : total.get(0), page);
  }

  // ---- helpers -------------------------------------------------------------------------------

  private List<ForumSummary> summaries(String tag, String column, Collection<Integer> ids) {
    List<ForumSummary> result = new ArrayList<>();
    for (List<Integer> batch : Lists.partition(new ArrayList<>(ids), 1000)) {
      List<Object> params = new ArrayList<Object>(batch);
      // The deleted flag follows the batch ids, matching the placeholder order of "IN (...) AND
      // deleted = ?"; titles are sorted only within each batch.
      params.add(Boolean.FALSE);
      for (Forum f : QueryRunner.queryForList(tag, connection, "SELECT " + FORUM_COLUMNS + " WHERE "
          + DaoUtil.inClause(column, batch.size()) + " AND deleted = ? ORDER BY title", FORUM_MAPPER, params)) {
        result.add(new ForumSummary(f));
      }
    }
    return result;
  }

  private Map<Integer, Integer> countBy(String tag, String condition, List<Integer> forumIds) {
    final Map<Integer, Integer> result = new HashMap<>();
    for (List<Integer> batch : Lists.partition(forumIds, 1000)) {
      // The condition is spliced into the SQL text before the IN clause; forums with no matching
      // rows give no entry.
      QueryRunner.query(tag, connection, "SELECT forum_id, COUNT(*) FROM forum_message WHERE " + condition + " AND "
          + DaoUtil.inClause("forum_id", batch.size()) + " GROUP BY forum_id",
          rs -> result.put(rs.getInt(1), rs.getInt(2)), new ArrayList<Object>(batch));
    }
    return result;
  }

  private Set<String> idsOf(String column, Collection<Integer> forumIds) {
    final Set<String> ids = new HashSet<>();
    for (List<Integer> batch : Lists.partition(new ArrayList<>(forumIds), 1000)) {
      // The column name is spliced into the SQL text, and values are read as strings whatever the
      // column type.
      QueryRunner.query("ForumPostDao.idsOf", connection, "SELECT " + column + " FROM forum WHERE "
          + DaoUtil.inClause("forum_id", batch.size()) + " AND " + column + " IS NOT NULL",
          rs -> ids.add(rs.getString(1)), new ArrayList<Object>(batch));
    }
    return ids;
  }

  private int deleteIn(String tag, String delete, String column, Collection<Integer> ids) {
    // Checked once before any batch runs; the result is the sum of each batch's update count, with
    // the batch ids as positional parameters.
    checkWritable();
    int deleted = 0;
    for (List<Integer> batch : Lists.partition(new ArrayList<>(ids), 1000)) {
      deleted += QueryRunner.executeUpdate(tag, connection, delete + DaoUtil.inClause(column, batch.size()),
          batch.toArray());
    }
    return deleted;
  }

  private boolean exists(String tag, String sql, Object... params) {
    // True only if a first row exists and its first column is above zero; an empty result counts
    // as false.
    List<Integer> counts = QueryRunner.queryForList(tag, connection, sql, rs -> rs.getInt(1), Arrays.asList(params));
    return !counts.isEmpty() && counts.get(0) > 0;
  }

  /** A read-only dao refuses to change anything. */
  private void checkWritable() {
    // Every write path reaches this check before touching the database.
    if (readOnly) {
      throw new IllegalStateException("ForumPostDao is read-only");
    }
  }

  private static <T> T first(List<T> list) {
    // Returns null for an empty list, otherwise the first row, ignoring any others.
    return list.isEmpty() ? null : list.get(0);
  }

  private static Timestamp now() {
    // Uses the JVM's clock at millisecond precision for the stored creation, update and posting
    // times.
    return new Timestamp(System.currentTimeMillis());
  }
}

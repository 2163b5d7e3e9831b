/*
 * Reads and deletes rows of forum_attachment, keyed by message id or, when deleting by forum,
 * through the forum_message rows of those forums. Each method splits its id collection into
 * batches of at most 1000. It runs one statement per batch with an IN clause from
 * DaoUtil.inClause, then concatenates the rows or sums the deleted counts.
 */
package com.lorlator.dao.forum;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.forum.MessageAttachment;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Data access for the files attached to forum messages. */
public class ForumAttachmentDao {
  private final Connection connection;

  public ForumAttachmentDao(Connection connection) {
    this.connection = connection;
  }

  /** The attachments of the messages. */
  public List<MessageAttachment> findByMessages(Collection<Integer> messageIds) {
    List<MessageAttachment> attachments = new ArrayList<>();
    // Partitioning caps each IN list at 1000 placeholders, so 2500 ids give three queries of 1000,
    // 1000 and 500. Rows are sorted by message and file name only within each batch, and an empty
    // collection runs no query and returns an empty list.
    for (List<Integer> batch : Lists.partition(new ArrayList<>(messageIds), 1000)) {
      attachments.addAll(QueryRunner.queryForList("ForumAttachmentDao.findByMessages", connection,
          "SELECT message_id, file_name, url FROM forum_attachment WHERE " + DaoUtil.inClause("message_id", batch.size())
              + " ORDER BY message_id, file_name",
          rs -> new MessageAttachment(rs.getInt(1), rs.getString(2), rs.getString(3)), ValueList.ofIntegers(batch)));
    }
    return attachments;
  }

  /** Deletes the attachments of the messages. */
  public int deleteByMessages(Collection<Integer> messageIds) {
    return delete("message_id", messageIds);
  }

  /** Deletes the attachments of the messages of the forums. */
  public int deleteByForums(Collection<Integer> forumIds) {
    int deleted = 0;
    for (List<Integer> batch : Lists.partition(new ArrayList<>(forumIds), 1000)) {
      // The subquery finds messages through forum_message, so this must run while the forums'
      // message rows still exist. Deleting the messages first would leave their attachments
      // behind.
      deleted += QueryRunner.update("ForumAttachmentDao.deleteByForums", connection,
          "DELETE FROM forum_attachment WHERE message_id IN (SELECT message_id FROM forum_message WHERE "
              + DaoUtil.inClause("forum_id", batch.size()) + ")", ValueList.ofIntegers(batch));
    }
    return deleted;
  }

  /**
   * The column name is spliced into the SQL text rather than bound, so callers pass a fixed column
   * name.
   */
  private int delete(String column, Collection<Integer> ids) {
    int deleted = 0;
    for (List<Integer> batch : Lists.partition(new ArrayList<>(ids), 1000)) {
      deleted += QueryRunner.update("ForumAttachmentDao.delete", connection,
          "DELETE FROM forum_attachment WHERE " + DaoUtil.inClause(column, batch.size()), ValueList.ofIntegers(batch));
    }
    return deleted;
  }
}

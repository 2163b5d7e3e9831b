/*
 * Reads and writes the rows of forum_subscription over one JDBC connection that is held for the
 * object's lifetime. Each method runs its SQL through QueryRunner under a label. save tries an
 * UPDATE and inserts only when no row matched, replaceSubscribers deletes and then batch-inserts,
 * and deleteByForums splits its ids into chunks of 1000. The class never commits or rolls back, so
 * whether these paired statements form one transaction rests with the connection's settings.
 */
package com.lorlator.dao.forum;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.forum.ForumSubscription;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Data access for the subscriptions of users to forums and discussions. */
public class ForumSubscriptionDao {
  /**
   * Shared by every method and never closed here.
   */
  private final Connection connection;

  public ForumSubscriptionDao(Connection connection) {
    this.connection = connection;
  }

  /** Whether anyone is subscribed to the discussion of the category. */
  public boolean isSubscribed(int categoryId, int discussionId) {
    // Joins through forum so that a category id can be matched, and counts subscriptions across
    // all users and forums of that category. Two users subscribed to discussion 7 in a forum of
    // category 3 give a count of 2, which returns true.
    Integer count = QueryRunner.queryForObject("ForumSubscriptionDao.isSubscribed", connection,
        "SELECT COUNT(*) FROM forum_subscription s JOIN forum f ON f.forum_id = s.forum_id"
            + " WHERE f.category_id = ? AND s.discussion_id = ?",
        ConnectionMode.COUNT, ValueList.ofInt(categoryId), ValueList.ofInt(discussionId));
    // A null count is treated like zero.
    return count != null && count.intValue() > 0;
  }

  /** Adds the subscription, or updates its notification when the user is already subscribed. */
  public int save(ForumSubscription subscription) {
    // The key is user, forum and discussion together, and only the notification code changes.
    int updated = QueryRunner.update("ForumSubscriptionDao.update", connection,
        "UPDATE forum_subscription SET notification_code = ? WHERE user_id = ? AND forum_id = ? AND discussion_id = ?",
        new StringParam(subscription.getNotificationCode()), new StringParam(subscription.getUserId()),
        ValueList.ofInt(subscription.getForumId()), ValueList.ofInt(subscription.getDiscussionId()));
    // One matched row means the user was already subscribed, so 1 is returned and no insert runs.
    if (updated > 0) {
      return updated;
    }
    // No row matched, so a new row is written with all four columns.
    return QueryRunner.update("ForumSubscriptionDao.insert", connection,
        "INSERT INTO forum_subscription (user_id, forum_id, discussion_id, notification_code) VALUES (?, ?, ?, ?)",
        new StringParam(subscription.getUserId()), ValueList.ofInt(subscription.getForumId()),
        ValueList.ofInt(subscription.getDiscussionId()), new StringParam(subscription.getNotificationCode()));
  }

  /** Makes the given users the only subscribers of the discussion. */
  public int replaceSubscribers(int forumId, int discussionId, Collection<String> userIds) {
    // Deleting first removes users that are absent from userIds. The deleted count is not part of
    // the result.
    QueryRunner.update("ForumSubscriptionDao.clear", connection,
        "DELETE FROM forum_subscription WHERE forum_id = ? AND discussion_id = ?", ValueList.ofInt(forumId),
        ValueList.ofInt(discussionId));
    List<SqlParam[]> rows = new ArrayList<>(userIds.size());
    for (String userId : userIds) {
      // One parameter row per user. A user id given twice yields two insert rows.
      rows.add(new SqlParam[] { new StringParam(userId), ValueList.ofInt(forumId), ValueList.ofInt(discussionId) });
    }
    // The insert sets no notification_code column.
    return QueryRunner.executeBatch("ForumSubscriptionDao.replaceSubscribers", connection,
        "INSERT INTO forum_subscription (user_id, forum_id, discussion_id) VALUES (?, ?, ?)", rows);
  }

  /** Moves the subscriptions of a forum to another one. */
  public int updateCategory(int fromForumId, int toForumId) {
    // Rewrites forum_id on every row of the source forum and returns how many rows moved.
    return QueryRunner.update("ForumSubscriptionDao.updateCategory", connection,
        "UPDATE forum_subscription SET forum_id = ? WHERE forum_id = ?", ValueList.ofInt(toForumId),
        ValueList.ofInt(fromForumId));
  }

  /** Deletes the subscriptions of the forums. */
  public int deleteByForums(Collection<Integer> forumIds) {
    int deleted = 0;
    // The copy gives Lists.partition a list to split. 2300 ids become chunks of 1000, 1000 and
    // 300, which means three DELETE statements.
    for (List<Integer> batch : Lists.partition(new ArrayList<>(forumIds), 1000)) {
      // The IN clause is sized to the current chunk, so placeholders and values line up.
      deleted += QueryRunner.update("ForumSubscriptionDao.deleteByForums", connection,
          "DELETE FROM forum_subscription WHERE " + DaoUtil.inClause("forum_id", batch.size()),
          ValueList.ofIntegers(batch));
    }
    // Sums the chunk counts. Empty input runs no statement and returns 0.
    return deleted;
  }
}

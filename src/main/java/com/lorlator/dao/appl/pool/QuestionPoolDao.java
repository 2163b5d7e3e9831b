package com.lorlator.dao.appl.pool;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;

/** Data access for question pools by name. */
public final class QuestionPoolDao {

  /**
   * This class only has static methods, so it is not instantiated.
   */
  private QuestionPoolDao() {
  }

  /**
   * A null count result is treated as 0.
   */
  private static int count(Connection connection, String tag, String sql, String value) {
    Integer count = QueryRunner.queryForObject(tag, connection, sql, ConnectionMode.COUNT, new StringParam(value));
    return count == null ? 0 : count.intValue();
  }

  /** Whether a pool has the name. */
  public static boolean nameExists(Connection connection, String name) {
    return count(connection, "QuestionPoolDao.nameExists", "SELECT COUNT(*) FROM question_pool WHERE name = ?", name) > 0;
  }

  /** Whether more than one pool has the name. */
  public static boolean isDuplicate(Connection connection, String name) {
    // This is true only when at least two pools share the name. nameExists needs only one.
    return count(connection, "QuestionPoolDao.isDuplicate", "SELECT COUNT(*) FROM question_pool WHERE name = ?", name) > 1;
  }

  /** Whether an assessment draws questions from the pool with the name. */
  public static boolean isInUse(Connection connection, String name) {
    return count(connection, "QuestionPoolDao.isInUse",
        "SELECT COUNT(*) FROM assessment_pool a JOIN question_pool p ON p.pool_id = a.pool_id WHERE p.name = ?",
        name) > 0;
  }

  /** The name of the pool with the id, or null. */
  public static String getName(Connection connection, String poolId) {
    return QueryRunner.queryForObject("QuestionPoolDao.getName", connection,
        "SELECT name FROM question_pool WHERE pool_id = ?", ConnectionMode.STRING, new StringParam(poolId));
  }

  /** Renames the pool. */
  public static int rename(Connection connection, String oldName, String newName) {
    // Every pool with the old name is renamed, so duplicates are all renamed. The result is the
    // number of rows changed.
    return QueryRunner.update("QuestionPoolDao.rename", connection, "UPDATE question_pool SET name = ? WHERE name = ?",
        new StringParam(newName), new StringParam(oldName));
  }

  /** Deletes the pool with the name. */
  public static int delete(Connection connection, String name) {
    // This removes every pool with the name, not just one.
    return QueryRunner.update("QuestionPoolDao.delete", connection, "DELETE FROM question_pool WHERE name = ?",
        new StringParam(name));
  }

  /** Adds a pool with the name and id. */
  public static int save(Connection connection, String name, String poolId) {
    // The id is bound before the name, the reverse of the parameter order.
    return QueryRunner.update("QuestionPoolDao.save", connection, "INSERT INTO question_pool (pool_id, name) VALUES (?, ?)",
        new StringParam(poolId), new StringParam(name));
  }
}

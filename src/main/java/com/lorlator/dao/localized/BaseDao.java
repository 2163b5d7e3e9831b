package com.lorlator.dao.localized;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.core.SessionContext;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.model.ObjectType;
import com.lorlator.util.BooleanFormat;

import java.sql.Connection;
import java.util.List;

/**
 * Common storage of localized objects: the row each object has under its key and type. Each
 * kind of object adds the tables of its own details.
 */
abstract class BaseDao<T extends LocalizedEntity<?>> {
  protected final Connection connection;

  protected BaseDao(Connection connection) {
    this.connection = connection;
  }

  /** The type of the objects stored. */
  public abstract ObjectType getObjectType();

  /** Reads the objects from their rows. */
  protected abstract RowMapper<T> getRowMapper();

  /** Loads the details of the objects. */
  public abstract void fillDetails(List<T> items);

  /** Stores the details of an object. */
  public abstract void saveQuestion(T item);

  /** Adds the row of the object. */
  public void insert(T item, SessionContext session) {
    // The creation time comes from the shared clock. updated_on is not written here; updateByKey
    // sets it.
    QueryRunner.update("BaseDao.insert", connection,
        "INSERT INTO localized_object (object_key, object_type, name, language_tag, active, created_on)"
            + " VALUES (?, ?, ?, ?, ?, ?)",
        new StringParam(item.getIdentifier()), new StringParam(getObjectType().getCode()), new StringParam(item.getName()),
        new StringParam(item.getLanguageTag()), new StringParam(BooleanFormat.format(item.isActive())),
        new TimestampParam(Clock.now()));
  }

  /** Deletes the row of the object with the key. */
  public void deleteByKey(String key) {
    // Matching on the type as well leaves an object of another type with the same key untouched.
    QueryRunner.update("BaseDao.deleteByKey", connection,
        "DELETE FROM localized_object WHERE object_key = ? AND object_type = ?", new StringParam(key),
        new StringParam(getObjectType().getCode()));
  }

  /** Records that the object with the key changed. */
  public void updateByKey(String key) {
    // Only the change time is written; the object's other columns stay as they are.
    QueryRunner.update("BaseDao.updateByKey", connection,
        "UPDATE localized_object SET updated_on = ? WHERE object_key = ? AND object_type = ?",
        new TimestampParam(Clock.now()), new StringParam(key), new StringParam(getObjectType().getCode()));
  }

  /** A statement this kind of object does not support. */
  public void notSupported(String sql, SqlParam... params) {
    // Always throws. The message is the statement, and the parameters are ignored.
    throw new UnsupportedOperationException(sql);
  }
}

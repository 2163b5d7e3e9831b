/*
 * Reads and writes the rows of object_attribute_field, each marking one attribute of a catalog
 * object as enabled and required or not. Rows are keyed by object id together with field id; the
 * update and delete calls match on both, and deleteAll drops every row of one object.
 */
package com.lorlator.dao.appl.catalog;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.AttributeValueField;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

/** The enrollment attribute fields that catalog objects ask for: which are enabled and required. */
public class AttributeValueLoader {
  private final Connection connection;

  public AttributeValueLoader(Connection connection) {
    this.connection = connection;
  }

  /** The fields of the object. */
  public List<AttributeValueField> load(String objectId) {
    // Rows come back ordered by attribute id; an object with no rows gives an empty list.
    return QueryRunner.queryForList("AttributeValueLoader.load", connection,
        "SELECT field_id, object_id, attribute_id, enabled, required FROM object_attribute_field WHERE object_id = ?"
            + " ORDER BY attribute_id",
        rs -> new AttributeValueField(rs.getString(1), rs.getString(2), rs.getString(3), rs.getBoolean(4),
            rs.getBoolean(5)), Arrays.asList(objectId));
  }

  /**
   * Stores a new field row, stamping the creation time from the system clock; the field id must be
   * set by the caller, since it is written as given.
   */
  public void insert(AttributeValueField field) {
    QueryRunner.executeUpdate("AttributeValueLoader.insert", connection,
        "INSERT INTO object_attribute_field (field_id, object_id, attribute_id, enabled, required, created_by,"
            + " created_on) VALUES (?, ?, ?, ?, ?, ?, ?)",
        new Object[] {field.getId(), field.getObjectId(), field.getAttributeId(), field.isEnabled(), field.isRequired(),
            field.getCreatedBy(), new Timestamp(System.currentTimeMillis())});
  }

  /**
   * Changes only the enabled and required flags; the object and creator stay as they were. Returns
   * the number of rows matched, 0 if the field is not stored under that object.
   */
  public int update(AttributeValueField field) {
    return QueryRunner.executeUpdate("AttributeValueLoader.update", connection,
        "UPDATE object_attribute_field SET enabled = ?, required = ? WHERE object_id = ? AND field_id = ?",
        new Object[] {field.isEnabled(), field.isRequired(), field.getObjectId(), field.getId()});
  }

  /**
   * Matches on object id and field id, so a field id given under another object deletes nothing
   * and returns 0.
   */
  public int delete(AttributeValueField field) {
    return QueryRunner.executeUpdate("AttributeValueLoader.delete", connection,
        "DELETE FROM object_attribute_field WHERE object_id = ? AND field_id = ?",
        new Object[] {field.getObjectId(), field.getId()});
  }

  /** Deletes all fields of the object. */
  public int deleteAll(String objectId) {
    return QueryRunner.executeUpdate("AttributeValueLoader.deleteAll", connection,
        "DELETE FROM object_attribute_field WHERE object_id = ?", new Object[] {objectId});
  }
}

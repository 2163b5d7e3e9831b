package com.lorlator.dao.appl.permission;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.appl.permission.Unit;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.model.ObjectType;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for object permissions: the access level each grantee has on an object, in a
 * permission slot, and the grants that permission templates pass on.
 */
public class PermissionDao {

  private static final String TABLE = "object_permission";

  private final Connection connection;

  public PermissionDao(Connection connection) {
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  /**
   * Integer values are bound as ints; anything else, null included, is bound as its String.valueOf
   * text. So a slot of 3 goes in as an int, and a type code goes in as a string.
   */
  private static List<SqlParam> params(Object... values) {
    List<SqlParam> params = new ArrayList<>();
    for (Object value : values) {
      params.add(value instanceof Integer ? ValueList.ofInt((Integer) value)
          : new StringParam(value == null ? null : String.valueOf(value)));
    }
    return params;
  }

  /**
   * A null count result is treated as 0.
   */
  private int count(String tag, String where, Object... values) {
    List<SqlParam> params = params(values);
    Integer count = QueryRunner.queryForObject(tag, connection, "SELECT COUNT(*) FROM " + TABLE + " WHERE " + where,
        ConnectionMode.COUNT, params.toArray(new SqlParam[params.size()]));
    return count == null ? 0 : count.intValue();
  }

  private int update(String tag, String sql, Object... values) {
    List<SqlParam> params = params(values);
    return QueryRunner.update(tag, connection, sql, params.toArray(new SqlParam[params.size()]));
  }

  /** Grants the grantee the level on the object, under the criterion, combined with other grants by the unit. */
  public int add(int level, String objectKey, ObjectType type, String granteeId, String criterion, Unit unit) {
    // The unit is stored by its enum name, or as null when no unit is given.
    return update("PermissionDao.add", "INSERT INTO " + TABLE
        + " (object_key, object_type, grantee_id, access_level, criterion, unit) VALUES (?, ?, ?, ?, ?, ?)",
        objectKey, type.getCode(), granteeId, level, criterion, unit == null ? null : unit.name());
  }

  /** The number of grants on objects of the type. */
  public int count(ObjectType type) {
    return count("PermissionDao.count", "object_type = ?", type.getCode());
  }

  /** The same as {@link #count(ObjectType)}. */
  public int countPermissions(ObjectType type) {
    return count(type);
  }

  /** The number of grants on the object. */
  public int countFor(String objectKey, ObjectType type) {
    return count("PermissionDao.countFor", "object_key = ? AND object_type = ?", objectKey, type.getCode());
  }

  /** Whether anyone has a grant on the object. */
  public boolean hasPermission(String objectKey, ObjectType type) {
    return countFor(objectKey, type) > 0;
  }

  /** Deletes the grants in the slot on the objects. */
  public int delete(ObjectType type, int slot, List<String> objectKeys) {
    int deleted = 0;
    // Keys go in batches of at most 1000, so no IN clause has more than 1000 placeholders. For
    // example, 2500 keys make three deletes of 1000, 1000 and 500, and the counts are summed. An
    // empty list runs nothing and returns 0.
    for (List<String> batch : Lists.partition(objectKeys, 1000)) {
      // The type and the slot come first to match the placeholders ahead of the IN clause. The
      // batch keys follow.
      List<Object> values = Lists.<Object>newArrayList(type.getCode(), slot);
      values.addAll(batch);
      deleted += update("PermissionDao.delete", "DELETE FROM " + TABLE + " WHERE object_type = ? AND slot = ? AND "
          + DaoUtil.inClause("object_key", batch.size()), values.toArray());
    }
    return deleted;
  }

  /** Lets the objects carry permissions of their own rather than only those they inherit. */
  public int enableIndividualPermissions(ObjectType type, List<String> objectKeys) {
    int updated = 0;
    // The keys are batched by 1000 as in delete. An empty list runs nothing and returns 0.
    for (List<String> batch : Lists.partition(objectKeys, 1000)) {
      List<Object> values = Lists.<Object>newArrayList(type.getCode());
      values.addAll(batch);
      updated += update("PermissionDao.enableIndividualPermissions", "UPDATE permission_object SET individual = 'Y'"
          + " WHERE object_type = ? AND " + DaoUtil.inClause("object_key", batch.size()), values.toArray());
    }
    return updated;
  }

  /** The grant sets in the slot of the given objects of the type, by object key. */
  public Map<String, PermissionSet> findPermissionSets(ObjectType type, int slot, List<String> objectKeys) {
    Map<String, PermissionSet> sets = new HashMap<>();
    // Each key is loaded with its own query. A key given twice is loaded twice, and the later set
    // replaces the earlier one.
    for (String key : objectKeys) {
      PermissionSet set = new PermissionSet(key, type, slot, null);
      set.load(connection);
      sets.put(key, set);
    }
    return sets;
  }

  /** The grantees of the objects under the given parents, by object key. */
  public Map<String, List<String>> findPermissions(ObjectType type, int slot, List<String> parentKeys) {
    Map<String, List<String>> grantees = new HashMap<>();
    // Parent keys are batched by 1000. The rows of all batches are merged into the one map.
    for (List<String> batch : Lists.partition(parentKeys, 1000)) {
      List<SqlParam> params = params(type.getCode(), slot);
      // The batch keys follow the type and the slot, matching the order of the placeholders.
      params.addAll(Lists.newArrayList(ValueList.ofStrings(batch)));
      QueryRunner.query("PermissionDao.findPermissions", connection,
          "SELECT object_key, grantee_id FROM " + TABLE + " WHERE object_type = ? AND slot = ? AND "
              + DaoUtil.inClause("parent_key", batch.size()),
          rs -> {
            // The result is keyed by object key, not by parent key. Objects without grants do not
            // appear at all.
            grantees.computeIfAbsent(rs.getString(1), k -> new ArrayList<>()).add(rs.getString(2));
          },
          params.toArray(new SqlParam[params.size()]));
    }
    return grantees;
  }

  /** The (grantee, level) grants of each template, by template id. */
  public Multimap<String, Pair<String, Integer>> findTemplateGrants(Collection<String> templateIds) {
    Multimap<String, Pair<String, Integer>> grants = ArrayListMultimap.create();
    // The ids are copied to a list because Lists.partition takes a List.
    for (List<String> batch : Lists.partition(new ArrayList<>(templateIds), 1000)) {
      List<SqlParam> params = params(ObjectType.PERMISSION_TEMPLATE_SETUP.getCode());
      params.addAll(Lists.newArrayList(ValueList.ofStrings(batch)));
      QueryRunner.query("PermissionDao.findTemplateGrants", connection,
          "SELECT object_key, grantee_id, access_level FROM " + TABLE + " WHERE object_type = ? AND "
              + DaoUtil.inClause("object_key", batch.size()),
          rs -> {
            // A template keeps all of its grants, in row order. A template with no grants has no
            // entry.
            grants.put(rs.getString(1), Pair.of(rs.getString(2), rs.getInt(3)));
          },
          params.toArray(new SqlParam[params.size()]));
    }
    return grants;
  }

  /** Lets the template grant the level on objects of the target type that match the criterion. */
  public int grantTemplatePermission(String templateId, String criterion, ObjectType ownerType, ObjectType targetType,
      int level) {
    // The template id is stored as both the object key and the grantee.
    return update("PermissionDao.grantTemplatePermission", "INSERT INTO " + TABLE
        + " (object_key, object_type, grantee_id, access_level, criterion, owner_type) VALUES (?, ?, ?, ?, ?, ?)",
        templateId, targetType.getCode(), templateId, level, criterion, ownerType.getCode());
  }

  /**
   * Inserts grant rows as permission sets build them: target key, target type, grantee, level,
   * slot, owner type and kind of owning object.
   */
  public int insert(List<Object[]> rows) {
    // The row layout is: 0 target key (String), 1 target type (ObjectType), 2 grantee (String), 3
    // level (Number), 4 slot (Number), 5 owner type (ObjectType), 6 owner kind (any value, or
    // null). A row of other types throws ClassCastException.
    List<SqlParam[]> params = new ArrayList<>(rows.size());
    for (Object[] row : rows) {
      params.add(new SqlParam[] { new StringParam((String) row[0]), new StringParam(((ObjectType) row[1]).getCode()),
          new StringParam((String) row[2]), ValueList.ofInt(((Number) row[3]).intValue()),
          ValueList.ofInt(((Number) row[4]).intValue()), new StringParam(((ObjectType) row[5]).getCode()),
          new StringParam(row[6] == null ? null : row[6].toString()) });
    }
    return QueryRunner.executeBatch("PermissionDao.insert", connection, "INSERT INTO " + TABLE
        + " (object_key, object_type, grantee_id, access_level, slot, owner_type, owner_kind) VALUES (?, ?, ?, ?, ?, ?, ?)",
        params);
  }

  /** Deletes the grants that permission templates passed on. */
  public int purgeTemplatePermissions() {
    // This removes every row owned by the template setup type, whatever object it is on.
    return update("PermissionDao.purgeTemplatePermissions", "DELETE FROM " + TABLE + " WHERE owner_type = ?",
        ObjectType.PERMISSION_TEMPLATE_SETUP.getCode());
  }

  /** Gives the object named to the grants of the object named from. */
  public int copyPermissions(String fromKey, String toKey, ObjectType type) {
    // The target key is bound first, for the SELECT list, and then the source key and the type for
    // the WHERE. Only the key, type, grantee and level are copied. Grants the target already has
    // are kept.
    return update("PermissionDao.copyPermissions", "INSERT INTO " + TABLE
        + " (object_key, object_type, grantee_id, access_level) SELECT ?, object_type, grantee_id, access_level FROM "
        + TABLE + " WHERE object_key = ? AND object_type = ?", toKey, fromKey, type.getCode());
  }

  /** Rebuilds the grants that templates pass on to the entity; all entities without one. */
  public int rebuildPermissions(String entityKey, String templateId) {
    // A null entity key flags every row for rebuild.
    if (entityKey == null) {
      return update("PermissionDao.rebuildAll", "UPDATE permission_object SET rebuild = 'Y'");
    }
    return update("PermissionDao.rebuildPermissions", "UPDATE permission_object SET rebuild = 'Y' WHERE object_key = ?",
        entityKey);
  }
}

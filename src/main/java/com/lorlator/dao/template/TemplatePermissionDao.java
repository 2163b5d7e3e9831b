/*
 * Reads, deletes and re-points rows of the template_permission table over one connection supplied
 * by the caller. Id collections are split into batches of at most 1000 for the IN clauses. The
 * results of the batches are merged into one multimap or summed into one count.
 */
package com.lorlator.dao.template;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.dao.DaoUtil;
import com.lorlator.model.ObjectType;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Data access for the permissions that permission templates grant. */
public class TemplatePermissionDao {
  /**
   * Shared by every method; the dao does not close it.
   */
  private final Connection connection;

  public TemplatePermissionDao(Connection connection) {
    this.connection = connection;
  }

  /** The (grantee, access level) grants of each template, by template id. */
  public Multimap<String, Pair<String, Integer>> findGrants(Set<String> templateIds) {
    Multimap<String, Pair<String, Integer>> grants = ArrayListMultimap.create();
    // Batches of at most 1000 ids, each bound to its own IN clause; for example, 2500 ids run
    // three queries of 1000, 1000 and 500. An empty set runs no query and returns an empty
    // multimap.
    for (List<String> batch : Lists.partition(new ArrayList<>(templateIds), 1000)) {
      QueryRunner.query("TemplatePermissionDao.findGrants", connection,
          "SELECT template_id, grantee_id, access_level FROM template_permission WHERE "
              + DaoUtil.inClause("template_id", batch.size()),
          rs -> {
            // ArrayListMultimap keeps duplicate pairs, so a template that grants the same grantee
            // twice lists both rows.
            grants.put(rs.getString(1), Pair.of(rs.getString(2), rs.getInt(3)));
          },
          ValueList.ofStrings(batch));
    }
    return grants;
  }

  /** Deletes the permissions of the templates. */
  public int deleteByTemplateIds(Collection<String> templateIds) {
    int deleted = 0;
    for (List<String> batch : Lists.partition(new ArrayList<>(templateIds), 1000)) {
      // Adds the affected-row count of each batch, so the result is the total deleted across all
      // batches.
      deleted += QueryRunner.update("TemplatePermissionDao.deleteByTemplateIds", connection,
          "DELETE FROM template_permission WHERE " + DaoUtil.inClause("template_id", batch.size()),
          ValueList.ofStrings(batch));
    }
    return deleted;
  }

  /**
   * Moves the permissions of each old template id to its new id; returns the objects whose
   * permissions moved, by object type.
   */
  public Multimap<ObjectType, String> remapPermissions(Map<String, String> newIdsByOldId) {
    Multimap<ObjectType, String> changed = ArrayListMultimap.create();
    for (Map.Entry<String, String> mapping : newIdsByOldId.entrySet()) {
      // The objects are read before the update below, since after it no row carries the old id any
      // more.
      QueryRunner.query("TemplatePermissionDao.findObjects", connection,
          "SELECT object_type, object_id FROM template_permission WHERE template_id = ?",
          rs -> {
            // An object found under several old ids is added once per mapping, because
            // ArrayListMultimap keeps repeats.
            changed.put(ObjectType.fromCode(rs.getString(1)), rs.getString(2));
          },
          new StringParam(mapping.getKey()));
      QueryRunner.update("TemplatePermissionDao.remapPermissions", connection,
          "UPDATE template_permission SET template_id = ? WHERE template_id = ?", new StringParam(mapping.getValue()),
          new StringParam(mapping.getKey()));
    }
    return changed;
  }
}

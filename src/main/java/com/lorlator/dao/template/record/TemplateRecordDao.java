package com.lorlator.dao.template.record;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.permission.template.PermissionTemplate;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;
import java.util.List;

/**
 * Data access for permission templates: their records, whether the system manages them, and the
 * records left behind that can be purged.
 */
public class TemplateRecordDao {
  private final Connection connection;

  public TemplateRecordDao(Connection connection) {
    this.connection = connection;
  }

  /** All templates with the hash of their criteria. */
  public List<PermissionTemplate> findAll() {
    return QueryRunner.queryForList("TemplateRecordDao.findAll", connection,
        "SELECT template_id, criteria_hash FROM permission_template ORDER BY template_id",
        rs -> {
          // getInt returns 0 for SQL NULL. wasNull is what tells an unset hash from a hash of 0.
          int hash = rs.getInt(2);
          return new PermissionTemplate(rs.getString(1), rs.wasNull() ? null : Integer.valueOf(hash));
        });
  }

  /** Whether the system manages the template, rather than an administrator. */
  public boolean isManaged(String templateId) {
    Integer count = QueryRunner.queryForObject("TemplateRecordDao.isManaged", connection,
        "SELECT COUNT(*) FROM permission_template WHERE template_id = ? AND managed = 'Y'", ConnectionMode.COUNT,
        new StringParam(templateId));
    // A null count is read as not managed.
    return count != null && count.intValue() > 0;
  }

  /** The ids of the templates marked for purging. */
  public List<String> findIdsToPurge() {
    return QueryRunner.queryForList("TemplateRecordDao.findIdsToPurge", connection,
        "SELECT template_id FROM permission_template WHERE purge_pending = 'Y'", ConnectionMode.STRING);
  }

  /** Deletes the templates marked for purging. */
  public int purge() {
    // This deletes every row marked when it runs, including rows marked after findIdsToPurge
    // listed its ids.
    return QueryRunner.update("TemplateRecordDao.purge", connection,
        "DELETE FROM permission_template WHERE purge_pending = 'Y'");
  }

  /** Deletes the templates with the ids. */
  public int deleteByIds(List<String> templateIds) {
    int deleted = 0;
    // Lists.partition returns views of templateIds, so the list must not change while the loop
    // runs.
    for (List<String> batch : Lists.partition(templateIds, 1000)) {
      deleted += QueryRunner.update("TemplateRecordDao.deleteByIds", connection,
          "DELETE FROM permission_template WHERE " + DaoUtil.inClause("template_id", batch.size()),
          ValueList.ofStrings(batch));
    }
    return deleted;
  }

  /** Stores the criteria hash of each template. */
  public int updateCriteriaHashes(List<PermissionTemplate> templates) {
    int updated = 0;
    for (PermissionTemplate t : templates) {
      // One statement runs per template. An id with no row adds 0 to the count, and a null hash is
      // bound as null.
      updated += QueryRunner.executeUpdate("TemplateRecordDao.updateCriteriaHashes", connection,
          "UPDATE permission_template SET criteria_hash = ? WHERE template_id = ?",
          new Object[] {t.getCriteriaHash(), t.getId()});
    }
    return updated;
  }
}

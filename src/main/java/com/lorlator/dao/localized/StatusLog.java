package com.lorlator.dao.localized;

import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.dao.DaoUtil;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The stored entries of one localized field of language bundles, and the status of the bundles
 * they belong to.
 */
public class StatusLog {
  private final Connection connection;
  private final LocalizedField field;

  public StatusLog(Connection connection, LocalizedField field) {
    this.connection = connection;
    this.field = field;
  }

  /** Sets the language name of the enrollments from the field's entries of their language bundle. */
  public void populate(Multimap<String, Enrollment> enrollmentsByLanguageKey) {
    // Keys are read in batches of 1000. The field key is the first parameter, ahead of the batch
    // ids, to match the placeholder order.
    for (List<String> batch : Lists.partition(new ArrayList<>(enrollmentsByLanguageKey.keySet()), 1000)) {
      List<Object> params = new ArrayList<>();
      params.add(field.getKey());
      params.addAll(batch);
      QueryRunner.query("StatusLog.populate", connection,
          "SELECT object_id, value FROM localized_entry WHERE field = ? AND "
              + DaoUtil.inClause("object_id", batch.size()),
          rs -> {
            // Every enrollment under the object id gets the value. If an object has several rows,
            // the last row read wins.
            for (Enrollment e : enrollmentsByLanguageKey.get(rs.getString(1))) {
              e.setLanguageName(rs.getString(2));
            }
          }, params);
    }
  }

  /** Deletes the field's entries of the ids, of objects of the type. */
  public void removeEntries(Collection<String> entryIds, ObjectType type) {
    // Returns before building a query with no ids to match.
    if (entryIds.isEmpty()) {
      return;
    }
    List<Object> params = new ArrayList<>();
    // The type code goes first, matching the placeholder order of the statement.
    params.add(type.getCode());
    params.addAll(entryIds);
    QueryRunner.executeUpdate("StatusLog.removeEntries", connection,
        "DELETE FROM localized_entry WHERE object_type = ? AND " + DaoUtil.inClause("entry_id", entryIds.size()),
        params.toArray());
  }

  /** Sets the status of a language bundle. */
  public int updateEntry(String bundleId, String status) {
    // Returns the number of rows updated, which is 0 when no bundle has the id. updated_on comes
    // from the JVM clock.
    return QueryRunner.executeUpdate("StatusLog.updateEntry", connection,
        "UPDATE language_bundle SET status = ?, updated_on = ? WHERE bundle_id = ?",
        new Object[] {status, new Timestamp(System.currentTimeMillis()), bundleId});
  }
}

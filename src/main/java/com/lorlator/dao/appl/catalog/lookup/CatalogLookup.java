package com.lorlator.dao.appl.catalog.lookup;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.entry.CatalogSettings;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.course.EquivalencyGroup;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.domain.competency.CatalogInfo;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Looks up catalogs, catalog offerings and the courses of catalogs. */
public class CatalogLookup {
  private final Connection connection;
  private final CatalogSettings settings;
  private final SessionContext sessionContext;

  public CatalogLookup(Connection connection) {
    // Settings and session context stay null here; the methods of this class read only the
    // connection.
    this(null, null, connection);
  }

  public CatalogLookup(CatalogSettings settings, SessionContext sessionContext, Connection connection) {
    this.settings = settings;
    this.sessionContext = sessionContext;
    this.connection = connection;
  }

  /**
   * The sections of the equivalency group, other than the one the transcript is for, that have
   * live sessions; with includeOwn the transcript's own section too.
   */
  public List<CatalogSection> findOfferings(ContextManager contextManager, EquivalencyGroup group,
      TranscriptEntry2 transcript, boolean includeOwn) {
    List<CatalogSection> result = new ArrayList<>();
    // A null transcript gives a null own code, which equals no section code, so no section is
    // skipped.
    String ownCode = transcript == null ? null : transcript.getCourseCode();
    for (CatalogSection section : group.getSections()) {
      // Sections with a null code are never skipped, even when includeOwn is false.
      if (!includeOwn && section.getCode() != null && section.getCode().equals(ownCode)) {
        continue;
      }
      // This runs one query per section. A section counts only if at least one session that is not
      // deleted exists for a course of its code that is not deleted.
      List<Integer> count = QueryRunner.queryForList("CatalogLookup.findOfferings", connection,
          "SELECT COUNT(*) FROM course_session s JOIN course c ON c.course_id = s.course_id"
              + " WHERE c.code = ? AND s.deleted_on IS NULL AND c.deleted_on IS NULL",
          rs -> rs.getInt(1), Arrays.asList(section.getCode()));
      if (!count.isEmpty() && count.get(0) > 0) {
        result.add(section);
      }
    }
    return result;
  }

  /**
   * The transcript records of the equivalent courses of the record's course; with includeOwn the
   * record itself too.
   */
  public List<TranscriptEntry2> findRelated(ContextManager contextManager, EquivalencyGroup group,
      TranscriptEntry2 record, boolean includeOwn) {
    List<TranscriptEntry2> result = new ArrayList<>();
    String ownCode = record == null ? null : record.getCourseCode();
    for (CatalogSection section : group.getSections()) {
      String code = section.getCode();
      // Same skip rule as findOfferings: a null record or a null section code skips nothing.
      if (!includeOwn && code != null && code.equals(ownCode)) {
        continue;
      }
      // Sections with no transcript in the group add nothing.
      TranscriptEntry2 t = group.getTranscript(code);
      if (t != null) {
        result.add(t);
      }
    }
    return result;
  }

  /** The catalog of the id if the pool may see it, else null. */
  public CatalogInfo findCatalog(PermittedObjectPool pool, int catalogId) {
    // Visibility is checked before the query. A hidden catalog gives null, just like a missing or
    // deleted one.
    if (!pool.isVisible(ObjectType.CATALOG, Integer.toString(catalogId))) {
      return null;
    }
    List<CatalogInfo> list = QueryRunner.queryForList("CatalogLookup.findCatalog", connection,
        "SELECT catalog_id, name FROM catalog WHERE catalog_id = ? AND deleted_on IS NULL",
        rs -> new CatalogInfo(rs.getString(1), rs.getString(2)), Arrays.asList(catalogId));
    return list.isEmpty() ? null : list.get(0);
  }

  /**
   * The code of the session that a course gets in the catalog of the path: its existing session
   * there, else the next free code of the course.
   */
  public String resolve(String courseId, String catalogPath) {
    // Ordered by session code, so the lowest code wins when the course has several sessions in the
    // catalog.
    List<String> codes = QueryRunner.queryForList("CatalogLookup.resolve", connection,
        "SELECT s.session_code FROM course_session s JOIN catalog c ON c.catalog_id = s.catalog_id"
            + " WHERE s.course_id = ? AND c.name = ? AND s.deleted_on IS NULL ORDER BY s.session_code",
        rs -> rs.getString(1), Arrays.asList(courseId, catalogPath));
    if (!codes.isEmpty()) {
      return codes.get(0);
    }
    // The count covers every session of the course, deleted ones and other catalogs included. For
    // example, course "C1" with 2 sessions gives "C1-3".
    List<Integer> count = QueryRunner.queryForList("CatalogLookup.countSessions", connection,
        "SELECT COUNT(*) FROM course_session WHERE course_id = ?", rs -> rs.getInt(1), Arrays.asList(courseId));
    return courseId + "-" + ((count.isEmpty() ? 0 : count.get(0)) + 1);
  }

  /** The ids of the courses with the external id; with activeOnly only those not deleted. */
  public static List<String> findCourses(ContextManager contextManager, Connection connection, boolean activeOnly,
      String externalId, Locale locale) {
    // With activeOnly the deleted filter is appended; the external id is always bound as a
    // parameter.
    return QueryRunner.queryForList("CatalogLookup.findCourses", connection,
        "SELECT course_id FROM course WHERE external_id = ?" + (activeOnly ? " AND deleted_on IS NULL" : "")
            + " ORDER BY course_id", rs -> rs.getString(1), Arrays.asList(externalId));
  }
}

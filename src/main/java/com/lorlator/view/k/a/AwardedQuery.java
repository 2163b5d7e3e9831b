/*
 * Loads one page of a learner's certification awards by building the filter once and running it
 * twice: first as a count, then with limit and offset as the page query. Both runs share one
 * parameter list, so each optional condition and its parameter are added in step to keep the
 * placeholder order.
 */
package com.lorlator.view.k.a;

import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.appl.TxGuard;
import com.lorlator.appl.assignment.SessionAssignment;
import com.lorlator.appl.certification.CertificateBean;
import com.lorlator.appl.m.AssignmentInfo;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.util.DateRange;
import com.lorlator.util.Pair;
import com.lorlator.view.component.table.ColumnSorting;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/** The certifications awarded to the learner of an assignment, valid in a date range, one page at a time. */
public class AwardedQuery {

  private static final String FROM = " FROM certification_award a JOIN certification c"
      + " ON c.certification_id = a.certification_id"
      + " WHERE a.user_id = (SELECT s.user_id FROM assignment s WHERE s.assignment_id = ?)"
      + " AND (a.expiry_date IS NULL OR a.expiry_date >= ?)";

  /**
   * The number of awards and the page of them from start (0-based), at most limit; an award status other
   * than ALL keeps only the awards in it; sorted by the award date in the given direction.
   */
  public Pair<Integer, List<SessionAssignment>> query(Connection connection, String assignmentId,
      DateRange<Timestamp> range, Pair<TxGuard, ColumnSorting> propAndSort, int start, int limit) {
    // A range without a start is read from the epoch. The start only filters on expiry, keeping
    // awards that have no expiry date or one on or after it.
    Timestamp from = range.start.or(new Timestamp(0L));
    Timestamp to = range.end.orNull();
    TxGuard status = propAndSort == null ? null : propAndSort.getFirst();
    ColumnSorting sorting = propAndSort == null ? null : propAndSort.getSecond();
    // For example, a range with no end and status ALL leaves two placeholders: the assignment id
    // and the start.
    String where = FROM + (to == null ? "" : " AND a.awarded_date <= ?")
        + (status == null || status == TxGuard.ALL ? "" : " AND a.status = ?");
    List<SqlParam> params = new ArrayList<>();
    params.add(new StringParam(assignmentId));
    params.add(new TimestampParam(from));
    if (to != null) {
      params.add(new TimestampParam(to));
    }
    if (status != null && status != TxGuard.ALL) {
      params.add(new StringParam(status.getCode()));
    }
    // Runs before limit and offset are appended, so the count covers all pages.
    Integer total = QueryRunner.queryForObject("AwardedQuery.count", connection, "SELECT COUNT(*)" + where,
        ConnectionMode.COUNT, params.toArray(new SqlParam[0]));
    params.add(new IntParam2(limit));
    params.add(new IntParam2(start));
    // The direction is the sorting's text, or DESC when none is given. LIMIT takes the page size
    // and OFFSET the 0-based start, in the order those parameters were added.
    List<SessionAssignment> awards = QueryRunner.queryForList("AwardedQuery.query", connection,
        "SELECT a.award_id, a.user_id, a.certification_id, c.title, a.awarded_date, a.expiry_date, a.comments,"
            + " a.self_awarded, a.reference_id, a.reference_text, a.share_text, a.session_id, c.issuer_name"
            + where + " ORDER BY a.awarded_date " + (sorting == null ? ColumnSorting.DESC : sorting)
            + " LIMIT ? OFFSET ?",
        rs -> {
          // Column 4, the title, feeds both the award info and the certificate; only Y counts as
          // self-awarded.
          AssignmentInfo info = new AssignmentInfo(rs.getString(1), rs.getString(2), rs.getString(3))
              .award(rs.getString(4), rs.getTimestamp(5), rs.getTimestamp(6), rs.getString(7),
                  "Y".equals(rs.getString(8)), rs.getString(9), rs.getString(10), rs.getString(11));
          CertificateBean certificate = new CertificateBean();
          certificate.setTitle(rs.getString(4));
          // Column 13, the issuer name, becomes the owner reference.
          certificate.setOwnerReference(rs.getString(13));
          return new SessionAssignment(rs.getString(12), assignmentId, info, certificate);
        }, params.toArray(new SqlParam[0]));
    return Pair.of(total == null ? 0 : total, awards);
  }
}

package com.lorlator.custom.porsche.tx.performancereview;

import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The certification history shown by the certification review transactions: of the user named by
 * the request parameter userId, or else of the signed-in user.
 */
public class PorscheZPTCertificationHistoryContext {
  private static final String HISTORY = "SELECT c.code, c.title, a.awarded_date, a.expiry_date"
      + " FROM certification_award a JOIN certification c ON c.certification_id = a.certification_id"
      + " WHERE a.user_id = ?";

  private final TransactionContext tc;

  public PorscheZPTCertificationHistoryContext(TransactionContext tc) {
    this.tc = tc;
  }

  /** The request parameter of the name; the name itself when the request has none. */
  public String getParameter(String name) {
    // The name doubles as the default, so a missing parameter comes back as its own name.
    return tc.getStringParameter(name, name);
  }

  /** The user whose history is shown. */
  String getUserId() {
    String userId = tc.getStringParameter("userId");
    // A blank value counts as absent, so an empty userId shows the signed-in user's history.
    return StringUtils.isBlank(userId) ? tc.getUserSession().getUserId() : userId;
  }

  /** Shows the certifications of the user: all of them, or only those not expired. */
  public void show(boolean includeExpired) throws SQLException {
    // Parameter 2 exists only when expired awards are left out. Awards with no expiry date always
    // count as current.
    String sql = HISTORY + (includeExpired ? "" : " AND (a.expiry_date IS NULL OR a.expiry_date > ?)")
        + " ORDER BY a.awarded_date DESC";
    DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, tc.getLocale());
    // Dates are shown in the context's time zone rather than the server's.
    format.setTimeZone(tc.timeZone());
    StringBuilder html = new StringBuilder("<table class=\"list\">");
    Connection connection = tc.getConnection();
    try (PreparedStatement statement = connection.prepareStatement(sql)) {
      statement.setString(1, getUserId());
      if (!includeExpired) {
        // An award whose expiry equals the current instant counts as expired.
        statement.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
      }
      try (ResultSet rs = statement.executeQuery()) {
        while (rs.next()) {
          // Code and title are HTML-escaped; the dates come from the formatter.
          html.append("<tr><td>").append(StringEscapeUtils.escapeHtml4(rs.getString(1)))
              .append("</td><td>").append(StringEscapeUtils.escapeHtml4(rs.getString(2)))
              .append("</td><td>").append(date(format, rs.getTimestamp(3)))
              .append("</td><td>").append(date(format, rs.getTimestamp(4))).append("</td></tr>");
        }
      }
    }
    tc.setContent(html.append("</table>").toString());
  }

  private static String date(DateFormat format, Timestamp timestamp) {
    // A missing date, such as no expiry, gives an empty cell.
    return timestamp == null ? "" : format.format(timestamp);
  }
}

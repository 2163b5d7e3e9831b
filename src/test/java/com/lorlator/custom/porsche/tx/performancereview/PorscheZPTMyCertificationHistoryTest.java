/*
 * Runs three certification history transactions through a proxied TransactionContext and reads the
 * code and title cells of each table row out of the HTML they set as content. u1 holds an expired
 * award and a current one, and u2 holds the older certification. The session user is always u1;
 * the review run names u2 through its parameters.
 */
package com.lorlator.custom.porsche.tx.performancereview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.user.User2;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class PorscheZPTMyCertificationHistoryTest {

  /** Runs the transaction for the signed-in user u1 with the request parameters; returns the listed code and title. */
  private static List<String> run(Transaction tx, Connection connection, Map<String, String> parameters) throws Exception {
    // Every run acts as this u1 session unless a transaction reads another user from its
    // parameters.
    UserSession session = new UserSession(User2.load(null, connection, "u1"), null, false, Locale.ENGLISH);
    String[] content = new String[1];
    // Only the context methods below are answered, and any other call throws with the method's
    // name, so a transaction that needs more context fails visibly.
    TransactionContext tc = (TransactionContext) Proxy.newProxyInstance(TransactionContext.class.getClassLoader(),
        new Class<?>[] {TransactionContext.class}, (p, m, args) -> {
          switch (m.getName()) {
            case "getStringParameter":
              // A parameter comes from the map, falling back to the second argument when one is
              // passed and to null otherwise.
              return parameters.getOrDefault((String) args[0], args.length > 1 ? (String) args[1] : null);
            case "getUserSession":
              return session;
            case "getConnection":
              return connection;
            case "getLocale":
              return Locale.ENGLISH;
            case "timeZone":
              return TimeZone.getTimeZone("UTC");
            case "setContent":
              // The last content set is kept so it can be parsed after execute returns.
              content[0] = (String) args[0];
              return null;
            default:
              throw new UnsupportedOperationException(m.getName());
          }
        });
    tx.execute(tc);
    List<String> codes = new ArrayList<>();
    // Each match takes the text of a row's first two cells, which must hold no markup.
    Matcher row = Pattern.compile("<tr><td>([^<]*)</td><td>([^<]*)</td>").matcher(content[0]);
    while (row.find()) {
      codes.add(row.group(1) + " " + row.group(2));
    }
    return codes;
  }

  @Test
  void myHistoryShowsTheCurrentCertificationsAndTheListAllOfThem() throws Exception {
    try (Connection connection = TestDatabase.open("zptcertificationhistory")) {
      connection.createStatement().execute("INSERT INTO users (id, user_id) VALUES ('u1', 'u1'), ('u2', 'u2')");
      connection.createStatement().execute("INSERT INTO certification (certification_id, code, title) VALUES"
          + " (1, 'C1', 'Old'), (2, 'C2', 'New')");
      connection.createStatement().execute("INSERT INTO certification_award (user_id, certification_id, awarded_date,"
          + " expiry_date) VALUES ('u1', 1, TIMESTAMP '2019-05-01 00:00:00', TIMESTAMP '2020-05-01 00:00:00'),"
          + " ('u1', 2, TIMESTAMP '2021-05-01 00:00:00', NULL), ('u2', 1, TIMESTAMP '2022-05-01 00:00:00', NULL)");

      // The plain view lists only u1's current certification, while the list view adds the expired
      // one after it.
      assertEquals(List.of("C2 New"), run(new PorscheZPTMyCertificationHistory(), connection, Map.of()));
      assertEquals(List.of("C2 New", "C1 Old"), run(new PorscheZPTListMyCertificationHistory(), connection, Map.of()));
      // a reviewer looks at another learner, asking for the whole history
      assertEquals(List.of("C1 Old"), run(new PorscheZPTReviewCertificationHistory(), connection,
          Map.of("userId", "u2", "LIST", "FETCH_HISTORY")));
    }
  }
}

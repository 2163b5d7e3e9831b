/*
 * Copies a template with AssessmentTemplateCopier over a proxied connection that records the SQL
 * type of every null bound. It then checks through the plain connection the new template row, its
 * copied relations and the creator's permission.
 */
package com.lorlator.appl.as.review;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.user.User2;
import com.lorlator.core.IdGenerator;
import com.lorlator.core.SessionContext;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AssessmentTemplateCopierTest {

  /** Notes the SQL type of each null bound (PostgreSQL rejects a VARCHAR null in a timestamp column). */
  private static Connection notingNullTypes(Connection c, Set<Integer> nullTypes) {
    return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
        (proxy, method, args) -> {
          // Each call reaches the real connection first. Only PreparedStatement results are
          // wrapped, so only nulls bound on prepared statements are recorded.
          final Object result = method.invoke(c, args);
          if (!(result instanceof PreparedStatement)) {
            return result;
          }
          return Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {PreparedStatement.class},
              (p, m, a) -> {
                // setNull takes the parameter index and then the SQL type, so a[1] is the type.
                if (m.getName().equals("setNull")) {
                  nullTypes.add((Integer) a[1]);
                }
                // The call still reaches the real statement after recording, so the copy is
                // actually written.
                return m.invoke(result, a);
              });
        });
  }

  @Test
  void copyIsStoredUnderANewIdWithItsFlagsRelationsAndTheCreatorsGrant() throws Exception {
    final Set<Integer> nullTypes = new HashSet<>();
    try (Connection h2 = TestDatabase.open("templateCopier"); Statement st = h2.createStatement()) {
      // The copier works through the proxy, while the checks below query through st on the
      // unwrapped connection.
      final Connection c = notingNullTypes(h2, nullTypes);
      // The template's title t1 matches these template_id rows, and the copy must carry both
      // relations under its new id.
      st.execute("INSERT INTO assessment_template_relation (template_id, sequence, related_id) VALUES ('t1', 0, 'r1'),"
          + " ('t1', 1, 'r2')");
      final Review2 template = new Review2();
      template.setTitle("t1");
      template.setSummary("Yearly");
      template.setRequireRating(true);
      // The session stub has no user and draws ids from an IdGenerator on the proxied connection
      // using lorlator_ids.
      final AssessmentTemplateCopier copier = new AssessmentTemplateCopier(c, "u1", new SessionContext() {
        @Override
        public User2 getUser() {
          return null;
        }

        @Override
        public IdGenerator getIdGenerator() {
          return new IdGenerator(c, "lorlator_ids");
        }
      });
      final Review2 copy = copier.transform(template);
      // The copy's title is the id the copier reports it was stored under.
      assertEquals(copy.getTitle(), copier.getCopiedId());
      // Every null the copy bound used Types.NULL, none a typed null.
      assertEquals(Set.of(Types.NULL), nullTypes);
      try (ResultSet rs = st.executeQuery(
          "SELECT summary, require_rating FROM assessment_template WHERE template_id = '" + copy.getTitle() + "'")) {
        rs.next();
        assertEquals("Yearly", rs.getString(1));
        // require_rating comes back as a Boolean true.
        assertEquals(Boolean.TRUE, rs.getObject(2));
      }
      try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM assessment_template_relation WHERE template_id = '"
          + copy.getTitle() + "'")) {
        rs.next();
        assertEquals(2, rs.getInt(1));
      }
      try (ResultSet rs = st.executeQuery("SELECT grantee_id FROM object_permission WHERE object_key = '"
          + copy.getTitle() + "'")) {
        rs.next();
        // The grant goes to u1, the user id passed to the copier.
        assertEquals("u1", rs.getString(1));
      }
    }
  }
}

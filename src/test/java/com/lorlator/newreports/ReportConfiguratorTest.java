/*
 * Runs report R603 end to end on an in-memory database. ReportConfigurator.generatorFor builds the
 * generator, a ReportContextImpl wraps a TransactionContext, and the generator writes rows and
 * criteria to an OutputFormatter. The request, the context and the formatter are dynamic proxies,
 * so the test sees exactly the calls the generator makes. Two users hold the same certification
 * but only u1 is chosen, so one row is expected, and the criteria must list the chosen options
 * while leaving out the page parameter.
 */
package com.lorlator.newreports;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.core.ContextManager;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.cell.Cell2;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

class ReportConfiguratorTest {

  /** A stand-in answering each method by name: a Function of the first argument is applied, else returned. */
  @SuppressWarnings("unchecked")
  private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
    // Each call looks up its answer by method name alone, so overloads share one answer, and a
    // name absent from the map returns null.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
      Object answer = answers.get(m.getName());
      return answer instanceof Function ? ((Function<Object, ?>) answer).apply(args[0]) : answer;
    }));
  }

  @Test
  void reportOfATransactionWritesTheOptionsChosenInTheRequestAsItsCriteria() throws Exception {
    try (Connection connection = TestDatabase.open("r603criteria")) {
      connection.createStatement().execute("INSERT INTO users (id, user_id, last_name, first_name, status) VALUES"
          + " ('u1', 'u1', 'Ames', 'Ann', 0), ('u2', 'u2', 'Bell', 'Bob', 0)");
      connection.createStatement().execute("INSERT INTO certification (certification_id, code, title) VALUES"
          + " (1, 'C1', 'Safety')");
      connection.createStatement().execute("INSERT INTO certification_award (user_id, certification_id, awarded_date)"
          + " VALUES ('u1', 1, TIMESTAMP '2024-01-01 00:00:00'), ('u2', 1, TIMESTAMP '2024-01-01 00:00:00')");
      Map<String, String[]> parameters = Map.of("USERS", new String[] {"u1"}, "INCLUDE_EXPIRED", new String[] {"Y"},
          "page", new String[] {"2"});
      // getParameter answers with the first value of a parameter, as a servlet request does, or
      // null when it is absent.
      HttpServletRequest request = proxy(HttpServletRequest.class, Map.of(
          "getParameterValues", (Function<Object, String[]>) parameters::get,
          "getParameter", (Function<Object, String>) name -> parameters.containsKey(name)
              ? parameters.get(name)[0] : null));
      TransactionContext tc = proxy(TransactionContext.class, Map.of("getConnection", connection,
          "getRequest", request, "getUtf8ParameterMap", parameters, "getBundle", new MessageBundle(Locale.ROOT, null),
          "getContextManager", new ContextManager(new Properties()) { }, "timeZone", TimeZone.getTimeZone("UTC")));
      List<String[][]> criteria = new ArrayList<>();
      List<String> rows = new ArrayList<>();
      // writeRow records the first and fourth cells of each row, which the assertion expects to be
      // the user id and the certification title.
      OutputFormatter formatter = proxy(OutputFormatter.class, Map.of(
          "writeCriteria", (Function<Object, Object>) c -> criteria.add((String[][]) c),
          "writeRow", (Function<Object, Object>) r -> rows.add(((Cell2[]) r)[0].getValue() + " "
              + ((Cell2[]) r)[3].getValue())));

      ReportConfigurator.generatorFor("R603", formatter).generate(new ReportContextImpl(tc, "R603"));

      assertEquals(List.of("u1 Safety"), rows);
      assertArrayEquals(new String[][] {{"report.option.USERS", "u1"}, {"report.option.INCLUDE_EXPIRED", "Y"}},
          criteria.get(0));
    }
  }
}

/*
 * Checks TransactionServer's table of registered codes and its answer to an unknown code.
 * loadRegistrations maps each code to its transaction class and flags. A server initialised on
 * proxied servlet objects must answer a path that names no code with 404 and an empty body.
 */
package com.lorlator.txserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class TransactionServerTest {

  /**
   * Computes a proxy's result from the method name and its arguments.
   */
  interface Answer {
    Object answer(String method, Object[] args);
  }

  private static <T> T proxy(final Class<T> type, final Answer answer) {
    return type.cast(Proxy.newProxyInstance(TransactionServerTest.class.getClassLoader(), new Class<?>[] {type},
        (p, m, args) -> {
          final Object result = answer.answer(m.getName(), args);
          // A null answer for a method returning primitive boolean becomes false, since a proxy
          // returning null there would fail.
          return result != null || m.getReturnType() != boolean.class ? result : false;
        }));
  }

  /** The status and text of the answer to a request for the path below the servlet. */
  private static String serve(final TransactionServer server, final String path) throws Exception {
    // Both sendError and setStatus record their first argument, the status code, so either way of
    // answering shows up in the result.
    final List<Object> status = new ArrayList<>();
    final StringWriter text = new StringWriter();
    final PrintWriter writer = new PrintWriter(text, true);
    // The request answers only getPathInfo and getMethod; every other call gets null, or false for
    // boolean methods.
    server.service(proxy(HttpServletRequest.class, (m, a) -> m.equals("getPathInfo") ? path
        : m.equals("getMethod") ? "GET" : null),
        proxy(HttpServletResponse.class, (m, a) -> {
          if (m.equals("sendError") || m.equals("setStatus")) {
            status.add(a[0]);
          }
          return m.equals("getWriter") ? writer : null;
        }));
    // The result is the recorded codes, such as [404], followed by the trimmed body, which is
    // empty here.
    return status + " " + text.toString().trim();
  }

  @Test
  void theListedCodesAreRegisteredWithTheirFlagsAndAnUnknownCodeIsNotFound() throws Exception {
    final Map<String, TransactionServer.Registration> registered = TransactionServer.loadRegistrations();
    assertEquals("com.lorlator.tx.screen.OfflineMenu", registered.get("OfflineMenu").txClass.getName());
    assertEquals(Set.of("public", "anonymous"), registered.get("LoginAuthentication").flags);
    assertTrue(registered.get("OfflineMenu").flags.isEmpty());
    // EditNews is listed, but its class is not in the build
    assertFalse(registered.containsKey("EditNews"));

    final ServletContext context = proxy(ServletContext.class, (m, a) -> m.equals("getContextPath") ? "" : null);
    final TransactionServer server = new TransactionServer();
    server.init(proxy(ServletConfig.class, (m, a) -> m.equals("getServletContext") ? context : null));
    try {
      assertEquals("[404] ", serve(server, "/NoSuchCode"));
    } finally {
      server.destroy();
    }
  }
}

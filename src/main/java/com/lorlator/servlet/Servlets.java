package com.lorlator.servlet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Helpers for servlet requests and responses.
 */
public final class Servlets {

  private Servlets() {
  }

  public static PrintWriter getAutoFlushUtf8PrintWriter(final OutputStream out) {
    // Auto-flush acts only on println, printf and format; callers that only print must flush
    // themselves.
    return new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true);
  }

  /**
   * Redirects to the URL; an AJAX request gets the location in a header and status 200 instead, as it cannot follow
   * a redirect into a page.
   */
  public static void redirect(final HttpServletRequest request, final HttpServletResponse response, final String url)
      throws IOException {
    if ("XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"))) {
      // encodeRedirectURL may add the session id to the URL when the client does not use cookies,
      // so both branches pass through it.
      response.setHeader("Location", response.encodeRedirectURL(url));
      response.setStatus(HttpServletResponse.SC_OK);
      return;
    }
    response.sendRedirect(response.encodeRedirectURL(url));
  }

  /**
   * Returns the values of the parameter whose name equals the given one ignoring case, or null.
   */
  /** The path of a file of the site's own pages: in the site folder below the application's directory. */
  public static String sitePath(final com.lorlator.core.Site site, final String fileName) {
    // With base directory /opt/app, site folder site1 and file index.html, this gives
    // /opt/app/site1/index.html on Unix.
    return java.nio.file.Paths.get(com.lorlator.core.ContextManager.getInstance().getBaseDirectory(),
        site.getDirectory(), fileName).toString();
  }

  public static String[] getParameterValuesIgnoreCase(final Map<String, String[]> parameterMap, final String parameter) {
    // An exact match wins. Otherwise the first key equal ignoring case is used in the map's
    // iteration order, which for a HashMap is undefined when several keys differ only in case.
    final String[] exact = parameterMap.get(parameter);
    if (exact != null) {
      return exact;
    }
    for (final Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
      if (entry.getKey().equalsIgnoreCase(parameter)) {
        return entry.getValue();
      }
    }
    return null;
  }
}

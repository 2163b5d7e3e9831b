package com.lorlator.servlet;

import javax.servlet.SessionCookieConfig;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Sends the cookie of a new session without the secure flag, so that the session also works over plain http (for
 * servers behind a proxy that ends TLS).
 */
public final class InsecureSessionCookieRequestWrapper extends HttpServletRequestWrapper {

  private final HttpServletResponse response;

  public InsecureSessionCookieRequestWrapper(final HttpServletRequest request, final HttpServletResponse response) {
    super(request);
    this.response = response;
  }

  @Override
  public HttpSession getSession() {
    // Goes through getSession(boolean), so the no-argument form also sends the cookie.
    return getSession(true);
  }

  @Override
  public HttpSession getSession(final boolean create) {
    final HttpSession session = super.getSession(create);
    // Only a session created in this request needs the cookie, and a committed response can no
    // longer take headers.
    if (session != null && session.isNew() && !response.isCommitted()) {
      final SessionCookieConfig config = getServletContext().getSessionCookieConfig();
      // The name configured for session cookies, else the servlet default JSESSIONID; an empty
      // context path (the root) becomes the path /.
      final Cookie cookie = new Cookie(config.getName() != null ? config.getName() : "JSESSIONID", session.getId());
      final String contextPath = getContextPath();
      cookie.setPath(contextPath == null || contextPath.isEmpty() ? "/" : contextPath);
      cookie.setHttpOnly(true);
      cookie.setSecure(false);
      response.addCookie(cookie);
    }
    return session;
  }
}

package com.lorlator.tx.auth;

import com.lorlator.appl.auth.AuthCookie;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The authentication cookie of the browser session.
 */
public final class AuthCookies {

  /** Name of the authentication cookie. */
  public static final String NAME = "lorlatorAuth";

  private AuthCookies() {
  }

  /** The authentication cookie the request carries, or null when it carries none. */
  public static AuthCookie read(HttpServletRequest request) {
    // getCookies returns null rather than an empty array when the request carries no cookies.
    Cookie[] cookies = request.getCookies();
    if (cookies == null) {
      return null;
    }
    for (Cookie cookie : cookies) {
      // The first non-empty cookie with the name wins. An empty value, such as the one clear sets,
      // is skipped.
      if (NAME.equals(cookie.getName()) && cookie.getValue() != null && !cookie.getValue().isEmpty()) {
        return AuthCookie.parse(cookie.getValue());
      }
    }
    return null;
  }

  /** Tells the browser to drop the authentication cookie. */
  public static void clear(HttpServletResponse response, HttpServletRequest request) {
    // A browser deletes the cookie only when the name and path match those it was set with. A max
    // age of 0 removes it at once.
    Cookie cookie = new Cookie(NAME, "");
    cookie.setMaxAge(0);
    // The context path is empty for the root context, and a cookie path must not be empty.
    cookie.setPath(request.getContextPath().isEmpty() ? "/" : request.getContextPath());
    cookie.setHttpOnly(true);
    cookie.setSecure(request.isSecure());
    response.addCookie(cookie);
  }
}

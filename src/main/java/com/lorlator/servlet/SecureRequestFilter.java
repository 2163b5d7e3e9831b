/*
 * Passes each request down the filter chain, swapping in an InsecureSessionCookieRequestWrapper
 * when configuration turns a setting off. The setting's name is built in the static block. Its
 * value is read from the ContextManager supplied by the parent filter. Without a context, or when
 * the property is absent, the original request goes through unchanged.
 */
package com.lorlator.servlet;

import com.google.common.base.Optional;
import com.lorlator.core.ContextManager;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * When a context is available and its setting disables secure session cookies, wraps the
 * request in an {@link InsecureSessionCookieRequestWrapper}; otherwise passes it through.
 * 
 *
 */

public final class SecureRequestFilter extends TalentSuiteFilter {

  private static final String settingName;

  static {
    // Decodes the obfuscated literal in place.
    char[] chars = "".toCharArray();
    // Each char is XORed with 16 combined with a mask picked by index mod 7 to produce the
    // configuration key looked up on every request.
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 106;
          break;
        case 1:
          mask = 232;
          break;
        case 2:
          mask = 148;
          break;
        case 3:
          mask = 39;
          break;
        case 4:
          mask = 28;
          break;
        case 5:
          mask = 103;
          break;
        default:
          mask = 252;
          break;
      }
      chars[i] = (char) (chars[i] ^ (16 ^ mask));
    }
    settingName = new String(chars).intern();
  }

  @Override
  public final void doFilter(final ServletRequest request, final ServletResponse response,
      final FilterChain chain) throws IOException, ServletException {

    final Optional<ContextManager> contextManager = this.contextManager();

    final ServletRequest filteredRequest;
    // The default "true" means a missing property keeps the request unwrapped; only a value that
    // parseBoolean reads as false, such as "false" or any other non-"true" text, triggers
    // wrapping.
    if (contextManager.isPresent()
        && !Boolean.parseBoolean(contextManager.get().getConfiguration()
            .getProperty(settingName, Boolean.toString(true)))) {
      // The wrapper receives both request and response, and the casts assume an HTTP servlet
      // container.
      filteredRequest =
          new InsecureSessionCookieRequestWrapper((HttpServletRequest) request,
              (HttpServletResponse) response);
    } else {
      filteredRequest = request;
    }

    // The original response is always passed along; only the request may be replaced.
    chain.doFilter(filteredRequest, response);
  }
}

package com.lorlator.authentication;

import com.google.common.base.Optional;
import com.lorlator.api.AuthenticationResult;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.security.PasswordVerifier;
import com.lorlator.servlet.DefaultHttpResponse;
import com.lorlator.servlet.HttpContext;
import com.lorlator.servlet.HttpException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletResponse;

/**
 * Authenticates a request by the credentials it carries itself (HTTP basic authentication).
 */
public final class HttpContextAuthenticator {

  private HttpContextAuthenticator() {
  }

  /**
   * @param context the request and the connection to load the user with
   * @param rejectInvalid whether credentials that don't match end the request with status 401; otherwise the
   *        result is absent
   * @return the authenticated user, absent when the request has no (valid) credentials
   */
  public static Optional<AuthenticationResult> authenticate(final HttpContext context, final boolean rejectInvalid)
      throws HttpException {
    final String header = context.request.request.getHeader("Authorization");
    // Only the Basic scheme is read, in any case. A missing header or another scheme gives absent
    // even when rejectInvalid is set.
    if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
      return Optional.absent();
    }
    final String decoded;
    try {
      // Six characters skip "Basic ". Text that is not valid Base64 counts as invalid credentials.
      decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
    } catch (final IllegalArgumentException e) {
      return reject(rejectInvalid);
    }
    // The first colon splits the text, so the password may contain colons but the login name may
    // not.
    final int colon = decoded.indexOf(':');
    if (colon < 0) {
      return reject(rejectInvalid);
    }
    final User2 user = User2.loadByUsername(ContextManager.getInstance(), context.connection, decoded.substring(0, colon));
    // An unknown user and a wrong password get the same answer.
    if (user == null || !PasswordVerifier.matches(decoded.substring(colon + 1), user)) {
      return reject(rejectInvalid);
    }
    return Optional.of(new AuthenticationResult(user.getUserId()));
  }

  private static Optional<AuthenticationResult> reject(final boolean rejectInvalid) throws HttpException {
    // Status 401 ends the request; otherwise the caller sees absent, as for no credentials.
    if (rejectInvalid) {
      throw new HttpException(new DefaultHttpResponse(HttpServletResponse.SC_UNAUTHORIZED,
          "The credentials are not valid").asError(true));
    }
    return Optional.absent();
  }
}

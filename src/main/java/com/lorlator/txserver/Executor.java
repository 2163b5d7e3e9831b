/*
 * Picks the user session one request runs under, then runs the request. run first rejects an
 * existing session that fails the request check, tries authenticate when no authenticated session
 * is at hand, and falls back to a session-less or anonymous UserSession only when the container
 * does not demand authentication. It then builds a TransactionContextImpl, hands it to the
 * container's request processing or its normal process, and closes it in a finally block.
 */
package com.lorlator.txserver;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.security.SessionInvalidatedException;
import com.lorlator.servlet.HttpException;
import com.lorlator.transaction.AuthenticationRequiredException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs one request of a transaction container: finds the user session (from the session, the authentication
 * cookie, the request's own credentials or the Keycloak context), checks that the user may run the transaction and
 * runs it.
 */
final class Executor {

  private final TransactionContainer container;
  private final HttpServletRequest request;
  private final HttpServletResponse response;
  private final ContextManager contextManager;

  Executor(final TransactionContainer container, final HttpServletRequest request, final HttpServletResponse response,
      final ContextManager contextManager) {
    this.container = container;
    this.request = request;
    this.response = response;
    this.contextManager = contextManager;
  }

  void run(final UserSession existing) throws IOException, SessionInvalidatedException, AuthenticationRequiredException,
      HttpException {
    UserSession session = existing;
    // The lorlator.session.validate setting defaults to false; an existing session failing the
    // check raises SessionInvalidatedException before any authentication is tried.
    if (session != null && !TransactionContainer.isRequestAllowed(
        contextManager.getConfiguration().getBoolean("lorlator.session.validate", false), request, session)) {
      throw new SessionInvalidatedException();
    }
    if (session == null || !session.isAuthenticated()) {
      final UserSession authenticated = authenticate();
      if (authenticated != null) {
        session = authenticated;
      }
    }
    // An unauthenticated existing session is kept here, not replaced, when no authenticator
    // produced one.
    if (session == null || !session.isAuthenticated()) {
      if (TransactionContainer.isRequiresAuthentication(container) && !TransactionContainer.isAnonymousAllowed(container)) {
        throw new AuthenticationRequiredException();
      }
      if (session == null) {
        // No-session containers get a bare UserSession that touches no HTTP session; the others
        // get an anonymous session bound to a new or existing HTTP session.
        session = TransactionContainer.isNoSession(container)
            ? new UserSession(null, null, false, contextManager.getLocale())
            : contextManager.getSessionFactory().anonymousSession(contextManager, request.getSession(true));
      }
    }

    final TransactionContextImpl context = new TransactionContextImpl(container, request, response, contextManager,
        session);
    try {
      // A system session on a container without system access, or a container needing a system
      // administrator, goes to processContainerRequest instead of runProcess.
      if ((session.isSystem() && !TransactionContainer.isSystemAccess(container))
          || container.requiresSystemAdmin(context)) {
        TransactionContainer.processContainerRequest(container, context);
        return;
      }
      TransactionContainer.runProcess(container, context);
    } finally {
      context.close();
    }
  }

  private UserSession authenticate() throws AuthenticationRequiredException, HttpException {
    // Tries the sources in order and stops at the first session found; Keycloak is asked only when
    // an HTTP session already exists, since getSession(false) creates none.
    UserSession session = TransactionContainer.authenticateFromRequest(contextManager, request, response, this);
    if (session == null) {
      session = TransactionContainer.authenticateByHttpContext(contextManager, request, this);
    }
    if (session == null && request.getSession(false) != null) {
      session = TransactionContainer.authenticateKeycloakSession(contextManager, request, this);
    }
    return session;
  }
}

package com.lorlator.txserver;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.lorlator.security.OperationType;
import com.lorlator.security.TransactionType;
import com.lorlator.api.AuthenticationResult;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.auth.AuthCookie;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.user.SUPPORT;
import com.lorlator.appl.user.User2;
import com.lorlator.authentication.HttpContextAuthenticator;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.transcript.TranscriptDao;
import com.lorlator.hierarchy.ConnectionHelper;
import com.lorlator.html.HtmlFactory;
import com.lorlator.net.MimeTypes;
import com.lorlator.screen.Layout;
import com.lorlator.security.FrameOption;
import com.lorlator.security.SessionInvalidatedException;
import com.lorlator.security.UserMessageException;
import com.lorlator.servlet.FileUploadTooLargeException;
import com.lorlator.servlet.HttpContext;
import com.lorlator.servlet.HttpException;
import com.lorlator.servlet.RequestAndExtractedParameters;
import com.lorlator.servlet.Servlets;
import com.lorlator.transaction.AuthenticationExpiredException;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.auth.AuthCookies;
import com.lorlator.util.Messages;
import com.lorlator.util.Pair;
import com.lorlator.util.RequestDetails;
import com.lorlator.util.TransactionDescriber;
import com.lorlator.util.Validate;
import com.lorlator.util.context.thread.ContextType;
import com.lorlator.util.context.thread.ThreadContext;
import com.lorlator.util.instrumentation.InstrumentationReport;
import com.lorlator.util.instrumentation.TraversalDirection;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.ClearElement;
import org.apache.ecs.Doctype;
import org.apache.ecs.Document;
import org.apache.ecs.Element;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Body;
import org.apache.ecs.html.Center;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.Head;
import org.apache.ecs.html.Html;
import org.apache.ecs.html.Meta;
import org.apache.ecs.html.P;
import org.apache.ecs.html.PRE;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.Title;
import org.keycloak.KeycloakSecurityContext;

/**
 * <p>A container class that represents a TransactionServer transaction.</p>
 *
 * <p>It holds the metadata of one transaction and runs the transaction for incoming
 * requests: it writes the response headers, performs the redirects and CSRF checks,
 * executes the implementation class and renders the error pages.</p>
 */
public class TransactionContainer implements TransactionMetaData {

  public static final int NOT_SET = -1;
  static final int MAX_TRIES = 5;
  private static final boolean VERBOSE = false;


  public final String txCode;

  public final String labelKey;

  public final boolean autoRefresh;

  /**
   * Transaction codes for which {@link #logsParameters} is set.
   */
  private static final List<String> specialTxCodes;


  private static final String TEXT_KEY;
  private static final String FRAME_KEY;
  private final Class<?> txClass;
  private final boolean requiresAuthentication;

  private boolean cacheable;

  public final MenuFunction feature;
  public final AccessLevel accessLevel;

  private final boolean secure;

  private final TransactionInstrumentedExecutor executor;

  /**
   * Whether the transaction can be executed without an authenticated session.
   */
  private final boolean anonymousAllowed;

  /**
   * Whether the transaction gives system sessions access.
   */
  private final boolean systemAccess;

  private final boolean sessionRequired;

  private final boolean noSession;

  private String parentTxCode;
  private String labelText;
  private final boolean adminOnly;

  /**
   * If set, the age of the user's authentication is checked against this number of seconds before the transaction
   * runs.
   */
  private final Integer maxAuthnAgeSeconds;

  /**
   * Flag reflects the lastCheck parameter in the transaction mapping.
   */
  private boolean lastCheck;

  /**
   * Set for the transaction codes listed in {@link #specialTxCodes}.
   */
  private final boolean logsParameters;

  /**
   * If true allows access to a transaction when the user has no permission
   * to access it.
   */
  private final boolean allowWithoutPermission;

  @Override
  public boolean isSpringController() {
    return false;
  }

  /**
   * @return the accessLevel
   */
  @Override
  public final AccessLevel accessLevel() {
    return accessLevel;
  }

  @Override
  public final MenuFunction feature() {
    return feature;
  }

  @Override
  public final String getNewUiRouterUrl() {
    return null;
  }

  /**
   * @param txClass
   *          the implementation class of the transaction
   * @param feature
   *          the application feature; taken from the {@link RequiredPermission} annotation when null
   * @param accessLevel
   *          the access level; derived from the {@link RequiredPermission} annotation when null
   * @param requiresAuthentication
   *          set to true if the transaction requires an authenticated user
   * @param cacheable
   *          set to true if the transaction is cacheable
   * @param secure
   *          set to true if the transaction requires a secure connection
   * @param txCode
   *          the Transaction Code
   * @param anonymousAllowed
   *          flag indicates that the transaction can be executed anonymously
   * @param labelKey
   *          the resource key to use for the transaction's label
   * @param autoRefresh
   *          set to true if the transaction should be auto-refreshing
   * @param maxAuthnAgeSeconds maximum number of seconds since the user authenticated
   */
  public TransactionContainer(final Class<?> txClass, final MenuFunction feature,
      final AccessLevel accessLevel, final boolean requiresAuthentication, final boolean cacheable,
      final boolean secure, final String txCode, final boolean anonymousAllowed,
      final boolean systemAccess, final boolean sessionRequired, final String labelKey,
      final boolean noSession, final boolean autoRefresh, final String labelText, final String parentTxCode,
      final boolean adminOnly, final Integer maxAuthnAgeSeconds, final boolean lastCheck, final boolean allowWithoutPermission) {
    super();
    this.txClass = txClass;

    final RequiredPermission rp = txClass.getAnnotation(RequiredPermission.class);

    this.feature = feature != null ? feature : ((rp != null) ? rp.feature() : MenuFunction.SYSTEM);
    this.accessLevel = accessLevel != null ? accessLevel : ((rp != null && rp.restricted()) ? AccessLevel.UNRESTRICTED : AccessLevel.READ_ONLY);
    this.requiresAuthentication = requiresAuthentication;
    this.cacheable = cacheable;
    this.secure = secure;
    this.txCode = txCode;
    this.anonymousAllowed = anonymousAllowed;
    this.systemAccess = systemAccess;
    this.sessionRequired = sessionRequired;
    this.labelKey = labelKey;
    this.noSession = noSession;
    this.autoRefresh = autoRefresh;
    this.parentTxCode = parentTxCode;
    this.labelText = labelText;
    this.adminOnly = adminOnly;
    this.maxAuthnAgeSeconds = maxAuthnAgeSeconds;
    this.lastCheck = lastCheck;
    this.logsParameters = isSpecialTxCode(txCode);
    this.allowWithoutPermission = allowWithoutPermission;
    this.executor = new TransactionInstrumentedExecutor(txCode);
  }

  public static boolean isSpecialTxCode(String txCode) {
    return Iterables.tryFind(specialTxCodes, new Predicate<String>() {
      @Override
      public boolean apply(String input) {
        return input.equals(txCode);
      }
    }).isPresent();
  }

  /**
   * Handles a TX-request: either renders the error page when the server refuses the request or executes the
   * transaction.
   *
   * @param request
   * @param response
   * @param contextManager
   * @throws java.io.IOException
   */
  public final void service(final HttpServletRequest request, final HttpServletResponse response,
      final ContextManager contextManager, Timer timer) throws IOException {
    if (contextManager.checkAvailability(requiresSecureConnection(contextManager)).isBlocked()) {
      renderErrorPage(request, response, contextManager, lookupString(26129, 8463));
    } else {

      contextManager.registerRequest();
      execute(request, response, contextManager, contextManager.getUserSession(request));
    }

  }

  /**
   * Sets up the thread context and executes the transaction for the user session.
   *
   * @param request
   * @param response
   * @param contextManager
   *          the current context manager
   * @param us
   *          the current {@link UserSession}
   * @throws java.io.IOException
   */
  private final void execute(final HttpServletRequest request,
      final HttpServletResponse response,
      final ContextManager contextManager,
      final UserSession us) throws IOException {

    try {
      ThreadContext.put(Pair.of(ContextType.TX, getTxCode()));
      TraversalDirection.begin();
      new Executor(this, request, response, contextManager).run(us);
    } catch (final SessionInvalidatedException | AuthenticationRequiredException e) {
      contextManager.requestLogin(request, response);
      contextManager.getStatusMonitor().setStatus(70);
    } catch (final AuthenticationExpiredException e1) {
      renderErrorPage(request, response, contextManager, lookupString(26216, -2658));
    } catch (final HttpException e2) {
      e2.response.writeTo(response, true);
    } finally {
      TraversalDirection.end();
      ThreadContext.clear();
    }

  }

  private static void renderErrorPage(final HttpServletRequest request, final HttpServletResponse response, final ContextManager contextManager, final String pageDocument)
          throws IOException {
    setUtf8ContentType(response);

    // write relevent headers into the document
    setCacheHeaders(response, request.getProtocol(), contextManager.getSettings().gzipSetting().getValue());
    setSecurityHeaders(response, contextManager);

    PrintWriter stringWriter =
            Servlets.getAutoFlushUtf8PrintWriter(response.getOutputStream());

    stringWriter.println(buildPageHead(contextManager.getUserSession(request).getLayout(), contextManager.getUserSession(request), contextManager, request.getContextPath()
            + contextManager.getPaths().getDocumentRoot(), pageDocument));
  }


  /**
   * Validates the session.
   *
   * @param userSession
   *          the {@link UserSession} for current request.
   * @param request
   *          the HttpServletRequest of the current request.
   * @return true if session was validated, otherwise false.
   */
  public static boolean isRequestAllowed(final boolean validateSession, final HttpServletRequest request, final UserSession userSession) {
    try {
      if (!validateSession) {
        return true;
      }

      final String lbs = userSession.getLoginName();

      final String requestUserAgentHash = RequestDetails.userAgentHash(request);

      // a user agent hash sent with the request must match the one of the session
      if (requestUserAgentHash != null && !requestUserAgentHash.equals(userSession.getUserAgentHash())) {
        AppLogger.get().info(
            lookupString(26146, 31818) + lbs
                + lookupString(26125, 20626)
                + requestUserAgentHash
                + lookupString(26199, -3473)
                + userSession.getUserAgentHash());
        return false;
      }

      // check the user's IP address if that has been set in the user session
      final String remoteIp = RequestDetails.remoteAddress(request);

      if (Validate.isBlank(userSession.getRemoteAddress())) {
        if (Validate.isBlank(remoteIp)) {
          return true;
        }

        AppLogger.get().info(
            lookupString(26139, -14761) + lbs
                + lookupString(26125, 20626) + remoteIp
                + lookupString(26199, -3473)
            + userSession.getRemoteAddress());
        return true;
      }

      if (userSession.getRemoteAddress().equals(remoteIp)) {
        return true;
      }

      AppLogger.get().info(
          lookupString(26146, 31818) + lbs
              + lookupString(26125, 20626)
              + remoteIp + lookupString(26199, -3473)
          + userSession.getRemoteAddress());
      return false;
    } catch (final Exception e) {
      // a failing check refuses the request
      AppLogger.get().info(
          lookupString(26118, -22633) + e.toString());
      return false;
    }

  }

  /**
   * Determined whether the request represents an AJAX request.
   *
   * @param request the inbound HTTP request.
   * @return {@code true} if the request indicates it is an AJAX request.
   */
  public static boolean isAjax(final HttpServletRequest request) {
    final String requestedWith = request.getHeader(lookupString(26205, -21390));
    return requestedWith != null
            && lookupString(26149, 16263)
            .equalsIgnoreCase(requestedWith);
  }

  /**
   * Sets the status to <code>HttpServletResponse.SC_REQUEST_TIMEOUT</code>.
   *
   * @param response
   */
  private static final void sendRequestTimeout(final HttpServletResponse response) throws IOException {
    response.setStatus(HttpServletResponse.SC_REQUEST_TIMEOUT);

  }

  /**
   * Sets the status to <code>HttpServletResponse.SC_INTERNAL_SERVER_ERROR</code>
   * and sets an additional response header.
   *
   * @param response
   */
  private final void sendServerError(final HttpServletResponse response) {
    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

    response.setHeader(lookupString(26201, -10929),
            lookupString(26137, 26950));
  }

  /**
   * Will supply a page to the user that indicates that the user is unauthorized
   * to execute the requested transaction.
   *
   * @param tx
   *          context
   * @throws java.io.IOException
   */
  private final void renderPage(final TransactionContextImpl tx) throws IOException {
    final boolean gzip = tx.getContextManager().getSettings().gzipSetting().getValue();
    tx.getContextManager().getStatusMonitor().setStatus(70);

    setUtf8ContentType(tx.getResponse());

    setCacheHeaders(tx.getResponse(), tx.getRequest().getProtocol(), gzip);

    setSecurityHeaders(tx.getResponse(), tx.getContextManager());

    final boolean isAjax = isAjax
                    (tx.getRequest());

    if (isAjax) {
      sendServerError(tx.getResponse());
    }
    tx.getWriter().println(
            buildUnauthorizedPage(tx.userSession, tx.getContextManager(), isAjax,
                    tx.getLocale()));

  }

  /**
   * Runs the transaction for the request: writes the headers, performs the redirects and the CSRF check, executes
   * the implementation class and handles its errors.
   *
   * @param tx
   *          The TransactionContextImpl that wraps the request, response and session.
   * @throws java.io.IOException if writing the response fails
   */
  private final void processRequest(final TransactionContextImpl tx) throws IOException, AuthenticationRequiredException, SessionInvalidatedException {

    if (this.maxAuthnAgeSeconds != null) {
      tx.ensureMaxTimeSinceAuthn(this.maxAuthnAgeSeconds);
    }

    // such transactions are only run for POST requests
    if (sessionRequired || isRestricted()) {
      if (!tx.isPost()) {
        renderPage(tx);
        return;
      }
    }

    setUtf8ContentType(tx.getResponse());

    // write relevant headers into the document
    if (!cacheable) {
      setCacheHeaders(
          tx.getResponse(),
          tx.getRequest().getProtocol(),
          tx.getContextManager().getSettings().gzipSetting().getValue());
    }

    setSecurityHeaders(tx.getResponse(), tx.getContextManager());

    if (tx.getContextManager().isSslRedirectEnabled()) {

      // a secure transaction requested without SSL is redirected to the secure URL
      if (secure && !tx.getRequest().isSecure()) {
        if (!tx.isPost()) {

          AppLogger.get().debug(
                  lookupString(26236, 4653)
                          + tx.getSecureURL() + "");
          Servlets.redirect(tx.getRequest(), tx.getResponse(), tx.getSecureURL());
          return;
        }

      }
    }

    if (tx.getContextManager().isSslRedirectEnabled()) {
      // a non secure transaction requested with SSL is redirected to the non secure URL
      if (!secure && tx.getRequest().isSecure()) {
        if (!tx.isPost()) {
          AppLogger.get().debug(
                  lookupString(26213, -32164)
                          + tx.getNonSecureURL() + "");
          Servlets.redirect(tx.getRequest(), tx.getResponse(), tx.getNonSecureURL());

          return;
        }
      }
    }

    /*
     * Sessions that require a redirect are sent to the redirect transaction, passing on the parameter if present.
     */
    if (tx.userSession.isRedirectRequired()
            && !lookupString(26119, -9749).equalsIgnoreCase(txCode)
            && !lookupString(26217, 26820).equalsIgnoreCase(txCode)
            && !lookupString(26203, 31825).equalsIgnoreCase(txCode)) {
      final String paramVariableValue = Validate.isBlank(tx.getStringParameter(lookupString(26164, 25713))) ? "" : lookupString(26161, 16084) + tx.getStringParameter(lookupString(26164, 25713));
      Servlets.redirect(tx.getRequest(), tx.getResponse(), tx.getTransactionUrl(lookupString(26119, -9749)) + paramVariableValue);
      return;
    }

    /*
     * Sessions with a pending confirmation are sent to the confirmation transaction with the original query.
     */
    if (!tx.userSession.isRedirectRequired()
            && tx.userSession.hasPendingConfirmation()
            && !(lookupString(26126, -2990).equalsIgnoreCase(txCode)
            && tx.getYnParameter(""))
            && !lookupString(26220, -9228).equalsIgnoreCase(txCode)
            && !lookupString(26203, 31825).equalsIgnoreCase(txCode)) {
      Servlets.redirect(tx.getRequest(), tx.getResponse(), tx.getTransactionUrl(lookupString(26126, -2990)) + lookupString(26184, 8441)
              + tx.getRequest().getQueryString());
      return;
    }


    /*
     * Assignments that are neither synchronized nor in approval are redirected when the features require it.
     */
    if (tx.getContextManager().getConfiguration().getFeatures().requiresSynchronizedAssignments()
            && !tx.userSession.isRedirectRequired()
            && tx.assignment().isPresent()
            && !lookupString(26211, 14797).equalsIgnoreCase(txCode)
            && !lookupString(26138, -27538).equalsIgnoreCase(txCode)
            && !lookupString(26203, 31825).equalsIgnoreCase(txCode)
            && (tx.assignment().get().getStatus() != SUPPORT.SYNCHRONIZED
            && tx.assignment().get().getStatus() != SUPPORT.IN_APPROVAL)
            ) {
      Servlets.redirect(tx.getRequest(), tx.getResponse(), tx.getTransactionUrl(lookupString(26211, 14797)));
      return;
    }

    tx.userSession.touch();

    try {
      /*
       * Record the launch in the activity log if it is enabled.
       */
      if (tx.getContextManager().getActivityLog().isEnabled()) {
        final ConnectionHelper cp2 = tx.getContextManager().getConnectionHelper();
        final Connection conn = cp2.getConnection(tx.getContextManager().getActivityLog());
        try {
          tx.getContextManager().getActivityLog().record(
                  conn,
                  tx.userSession.getLoginName(),
                  TransactionType.TX,
                  OperationType.LAUNCH_OPERATION,
                  tx.getStringParameter(lookupString(26227, -5552)),
                  buildParameterSummary(tx.getRequest().getParameterMap(),
                          tx.getRequest().getRequestURI()),
                  RequestDetails.userAgentHash(tx.getRequest()));
        } finally {
          cp2.releaseConnection(conn);
        }

      }

      if (tx.getContextManager().getConnectionHelper().getDatabaseSettings().isTranscriptLoggingEnabled()) {
        new TranscriptDao(tx.getConnection()).record(tx.userSession.getLoginName(), TransactionDescriber.describe(tx),
            tx.assignment().isPresent() ? tx.assignment().get().getId() : null);
      }

      // admin-only and restricted transactions need a valid CSRF token
      if (this.adminOnly || this.isRestricted()) {
        if (!needsLogin(tx)) {
          tx.verifyCsrfToken();
        }
      }

      executor.execute(
            new TransactionExecutionCommand(tx, txClass, txCode, logsParameters));

      tx.getContextManager().getStatusMonitor().setStatus(0);

      tx.getWriter().flush();
    } catch (final Exception | Error e) {
      if (e instanceof AuthenticationRequiredException) {
        throw (AuthenticationRequiredException) e;
      }

      if (e instanceof AuthenticationExpiredException) {
        throw (AuthenticationExpiredException) e;
      }

      if (e instanceof SessionInvalidatedException) {
        throw (SessionInvalidatedException) e;
      }

      if (!tx.getContextManager().getConnectionHelper().isErrorLogged()) {
        AppLogger.get().error(lookupString(26200, -25508));
        tx.getContextManager().getConnectionHelper().setErrorLogged(true);
      }

      // will do error page / logging
      handleError(tx, e);

      if (isAjax(tx.getRequest())) {
        tx.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }

      tx.getWriter().flush();

      if (e instanceof Error) {
        throw (Error) e;
      }
    }
  }

  /**
   * Returns true for the transaction code that skips the CSRF check while the user is not authenticated.
   * @param tx
   */
  private boolean needsLogin(final TransactionContextImpl tx) {
    return lookupString(26203, 31825).equalsIgnoreCase(txCode) && !tx.isAuthenticated();
  }

  private boolean isRestricted() {
    final RequiredPermission requiredPermission = txClass.getAnnotation(RequiredPermission.class);
    return requiredPermission != null && requiredPermission.restricted();
  }

  /**
   * Authenticates a user from the authentication cookie of the <code>HttpServletRequest</code>.
   *
   * @param contextManager
   * @param request  the <code>HttpServletRequest</code> to build the session
   *                 with.
   * @param response the <code>HttpServletResponse</code> to build with.
   * @param connection
   * @return the user session for the user.
   * @throws AuthenticationRequiredException if the user is not active.
   */

  public static UserSession authenticateFromRequest(final ContextManager contextManager,
      final HttpServletRequest request, final HttpServletResponse response, final Object connection) throws AuthenticationRequiredException {
    UserSession result = null;
    final AuthCookie authCookie = AuthCookies.read(request);

    if (authCookie != null) {
      if (authCookie.isValid(contextManager)) {
        final User2 user;
        final ConnectionHelper cp2 = contextManager.getConnectionHelper();
        final Connection conn = cp2.getConnection(connection);
        try {
          user = User2.load(contextManager, conn, authCookie.getUserId(), true);
        } finally {
          cp2.releaseConnection(conn);
        }
        if (user == null) {
          return result;
        }

        if (user.getStatus() != SUPPORT.ACTIVE) {
          AuthCookies.clear(response, request);
          throw new AuthenticationRequiredException();
        }

        // log the user in and create the session
        result =
                contextManager.getSessionFactory().createSession(contextManager,
                        user, request.getSession(true));
      }
    }

    return result;
  }

  /**
   * Authenticate the request using the Http context.
   *
   * @param contextManager
   * @param request the <code>HttpServletRequest</code> to build the session with.
   */
  public static UserSession authenticateByHttpContext(final ContextManager contextManager,
      final HttpServletRequest request, final Object connection) throws HttpException {
    UserSession result = null;
    if (contextManager.hasHttpContextCredentials(request)) {
      final ConnectionHelper cp2 = contextManager.getConnectionHelper();
      final Connection conn = cp2.getConnection(connection);
      try {
        final Optional<AuthenticationResult> optionalAuthentication =
                HttpContextAuthenticator.authenticate(new HttpContext(RequestAndExtractedParameters.from(request),
                        conn), true);

        if (optionalAuthentication.isPresent()) {
          final User2 user = User2.load(contextManager, conn, optionalAuthentication.get().userId, true);
          result = contextManager.getSessionFactory().createSession(contextManager, user, request.getSession(true));
        }
      } finally {
        cp2.releaseConnection(conn);
      }
    }
    return result;
  }

  /**
   * Authenticates a user from the Keycloak security context of the session.
   *
   * @param contextManager
   * @param request
   * @param connection
   * @return the user session for the user.
   */

  private static UserSession authenticateKeycloak(final ContextManager contextManager,
      final HttpServletRequest request, final Object connection) {
    final KeycloakSecurityContext context = (KeycloakSecurityContext) request.getSession().getAttribute(KeycloakSecurityContext.class.getName());

    if (context == null) {
      return null;
    }

    final ConnectionHelper cp2 = contextManager.getConnectionHelper();
    final Connection conn = cp2.getConnection(connection);
    try {
      final User2 user = User2.loadByUsername(contextManager, conn, context.getIdToken().getPreferredUsername());
      syncKeycloakRoles(user, context, contextManager, conn);
      final UserSession userSession = contextManager.getSessionFactory().createSession(contextManager, user, request.getSession(true));
      if (userSession != null) {
        userSession.setExternallyAuthenticated(true);
      }
      return userSession;
    } finally {
      cp2.releaseConnection(conn);
    }

  }

  /**
   * Syncs the user's roles with the roles of the Keycloak id token.
   * @param user
   * @param context
   * @param contextManager
   * @param connection
   */
  private static void syncKeycloakRoles(final User2 user, final KeycloakSecurityContext context, final ContextManager contextManager,
      final Connection connection) {
    if (user == null || context.getIdToken() == null || context.getIdToken().getOtherClaims() == null) {
      return;
    }

    final String restKey = contextManager.getConfiguration().getProperty(lookupString(26113, -21710), lookupString(26190, -18398));
    // the claim holding the roles must be present
    if (!context.getIdToken().getOtherClaims().containsKey(restKey)) {
      return;
    }

    @SuppressWarnings("unchecked") final List<String> roles = (ArrayList<String>) context.getIdToken().getOtherClaims().get(restKey);
    if (roles == null || roles.isEmpty()) {
      return;
    }

    if (roles.size() == 1) {
      final String roleFromKeycloak = roles.get(0);
      if (user.getPrimaryRole() == null || !user.getPrimaryRole().equals(roleFromKeycloak)) {
        user.setPrimaryRole(roleFromKeycloak);
        user.save(contextManager, connection, false, true);
      }

      // as we have found the only role return
      return;
    }

    if (!contextManager.getSettings().multipleRolesSetting().getValue()) {
      return;
    }

    final Set<String> rolesFromKeycloak = new HashSet<String>(roles);
    if (user.getPrimaryRole() != null) {
      rolesFromKeycloak.remove(user.getPrimaryRole());
    }

    if (user.getSecondaryRoles() != null && user.getSecondaryRoles().equals(rolesFromKeycloak)) {
      return;
    }

    user.setSecondaryRoles(rolesFromKeycloak);
    user.save(contextManager, connection, false, true);
  }


  /**
   * Builds a markup element showing a value.
   *
   * @param key
   * @param value
   * @return
   */
  private static final Element clearMessage(final String key, final String value) {
    final StringBuilder sb = new StringBuilder();

    sb.append(lookupString(26219, -23217)).append(key);
    sb.append(lookupString(26218, -21969));
    sb.append(value);

    sb.append(lookupString(26115, 26613));
    return new ClearElement(sb.toString());
  }

  /**
   * Builds an HTML page that will render <code>e1</code>.
   *
   * @param tx
   * @param e1
   * @return
   */
  private static final Html renderException(final TransactionContext tx, final Throwable e1) {
    final PRE v = new PRE();
    v.setPrettyPrint(false);

    v.addElement(e1.getClass().getName() + lookupString(26179, -19024));
    v.addElement(clearMessage(lookupString(26136, -1859), e1.getMessage()));
    v.addElement(new BR());

    for (final StackTraceElement element : e1.getStackTrace()) {
      final B b = new B(clearMessage(lookupString(26131, -3153), lookupString(26144, 21272)));
      b.setPrettyPrint(false);
      v.addElement(b);

      v.addElement(element.getClassName() + "" + element.getMethodName() + "");
      if (element.getFileName() == null) {
        v.addElement(clearMessage(lookupString(26136, -1859), element.isNativeMethod() ? lookupString(26191, 3008) : lookupString(26235, -18145)));
      } else {
        v.addElement(clearMessage(lookupString(26136, -1859), element.getFileName()));
        if (element.getLineNumber() >= 0) {
          v.addElement("");
          v.addElement(clearMessage(lookupString(26136, -1859), Integer.toString(element.getLineNumber())));
        }
      }

      v.addElement("");
      v.addElement(new BR());
    }

    return tx.html(new Body().addElement(new H2(lookupString(26151, -22417))).addElement(HtmlFactory.paragraph(lookupString(26127, -7133)))
            .addElement(v));
  }

  /**
   * The default handling of an Error: rolls back, writes the error page and logs the error.
   *
   * @param tx
   * @param e1
   *          throwable.
   */
  private final void handleError(final TransactionContextImpl tx, final Throwable e1) {

    try {
      tx.rollback();
    } catch (final SQLException ex) {
      AppLogger.get().log(LogLevel.ERROR,
          lookupString(26128, -30607),
          ex);
    }

    tx.getContextManager().getStatusMonitor().setStatus(71);

    if (cacheable) {
      setCacheHeaders(tx.getResponse(),
          tx.getRequest().getProtocol(), true);
    }

    setSecurityHeaders(tx.getResponse(), tx.getContextManager());

    final String tagLabel = tx.getContextManager().getCluster().getLocalNode().getName();

    final boolean isAjax = isAjax(tx.getRequest());

    if (isAjax) {
      sendServerError(tx.getResponse());
    }

    if (e1.getCause() instanceof SQLException) {
      logSqlException((SQLException) e1.getCause(), 0);
    }

    if (tx.getContextManager().isDebugMode()) {
      /*
       * This will print out a backtrace as unstyled html.
       */
      new Document()
              .setDoctype(new Doctype.Html401Transitional())
              .setHtml(renderException(tx, e1))
              .output(tx.getWriter());
    } else if (e1.getCause() instanceof FileUploadTooLargeException) {
      final FileUploadTooLargeException ex2 =
              (FileUploadTooLargeException) e1.getCause();

      tx.getWriter().println(ex2.getMessage());
    } else if (e1.getCause() instanceof UserMessageException) {
      final UserMessageException ex2 =
              (UserMessageException) e1.getCause();

      tx.getWriter().println(ex2.getMessage());
    } else {
      tx.getWriter().println(
          (e1 instanceof MissingResourceException)
              ? buildMissingResourceMessage(
                  (MissingResourceException) e1, tx, isAjax)
              : buildErrorDocument(tx, tagLabel,
                  tx.getBundle(), isAjax));
    }

    // clear the page buffer of the failed transaction
    tx.getPageBuffer().delete(0, tx.getPageBuffer().length());

    AppLogger.get().log(LogLevel.ERROR,
        lookupString(26237, 13924) + tagLabel
            + lookupString(26154, -21301)
            + describeSession(tx.getRequest(), tx.getContextManager())
            + lookupString(26225, 26493) + txCode
            + lookupString(26143, 27789)
            + tx.getRequest().getRequestURL()
            + lookupString(26167, -25789)
        + tx.getRequest().getQueryString(), e1);

  }

  public static final String describeSession(final HttpServletRequest request, final ContextManager contextManager) {
    final StringBuilder msg = new StringBuilder();

    final UserSession userContext = contextManager.getUserSession(request);

    if (userContext == null) {
      msg.append(lookupString(26142, -1858));
    } else {
      msg.append(userContext.getSessionId()).append("");
      msg.append(userContext.getLoginName()).append("");
    }

    return msg.toString();
  }

  public static final void logSqlException(final SQLException e1, final int count) {
    AppLogger.get().log(LogLevel.ERROR,
        lookupString(26176, 556)
            + e1.getMessage()
            + lookupString(26163, -18983)
            + e1.getErrorCode()
            + lookupString(26160, 18678)
        + e1.getSQLState());

    // follow the chain of next exceptions, at most 10 deep
    if (e1.getNextException() != null && count < 10) {
      logSqlException(e1.getNextException(), count + 1);
    }
  }

  public static final void setCacheHeaders(final HttpServletResponse response, final String protocol, final boolean gzip) {
    if (lookupString(26162, -13266).equals(protocol)) {

      if (gzip) {
        response.setHeader(lookupString(26207, 13054),
                lookupString(26145, -27226));
      } else {
        response.setHeader(lookupString(26207, 13054),
                lookupString(26178, 26861));

      }
    } else {
      response.setHeader(lookupString(26208, 337),
              lookupString(26130, 27241));
      response.setDateHeader(lookupString(26198, -18662), 0);
    }
  }

  public static final void setUtf8ContentType(final HttpServletResponse response) {
    response.setContentType(MimeTypes.withCharset(Charsets.UTF_8).toString());
  }

  public String getClassName() {
    return txClass.getName();
  }

  @Override
  public final boolean getRequiresAuthentication() {
    return requiresAuthentication;
  }

  @Override
  public final boolean isCacheable() {
    return cacheable;
  }

  public final void setCacheable(final boolean cacheable) {
    this.cacheable = cacheable;
  }

  public final long getCacheExpiry(final HttpServletRequest request,
      final ContextManager contextManager) {

    if (cacheable && requiresAuthentication) {
      final UserSession userSession = contextManager.getUserSession(request);

      if (userSession == null) {
        return -1;
      } else {
        // rounded down to whole seconds
        return (userSession.getLastAccessTime() / 1000L) * 1000L;
      }
    } else if (cacheable) {
      return System.currentTimeMillis();
    } else {
      return -1;
    }
  }

  @Override
  public final String toString() {
    return lookupString(26192, 1708) + getClassName() + "";
  }

  /**
   * Calls {@link TransactionInstrumentedExecutor#shutdown()}.
   */
  public final void clearExecutor() {
    executor.shutdown();
  }

  private static final StringBuilder buildErrorDocument(final TransactionContext p2,
                                                       final String txName, final ResourceBundle rb, final boolean isAjax) {
    final StringBuilder buf = new StringBuilder();

    final String line1 =
            rb.getString(lookupString(26134, -19586));
    final String line2 =
            rb.getString(lookupString(26204, 29644));

    if (isAjax) {
      buf.append(line1).append("\n").append(line2).append(" ").append(txName);
    } else {
      final Html html = new Html();
      html.setLang(p2.getLocale().getLanguage());
      html.addElement(p2.getLayout().head(p2.getContextManager(),
          p2, p2.commonEcsComponent()));

      final Div div = new Div();
      div.addElement(new P().addElement(line1));
      div.addElement(new P().addElement(line2));
      div.addElement(new P().addElement(new B().addElement(txName)));

      html.addElement(HtmlFactory.page(p2,
              rb.getString(lookupString(26231, 4862)), div));

      buf.append(html);
    }

    return buf;
  }

  /**
   *
   * Creates a detailed message for exceptions of type {@link MissingResourceException}.
   *
   * @param ex
   *          the exception instance
   * @return the desired message
   * @param p2
   * @param isAjax
   */
  private static final String buildMissingResourceMessage(final MissingResourceException ex, final TransactionContext p2, final boolean isAjax) {
    final ResourceBundle rb = p2.getBundle();

    final String line1 =
            rb.getString(lookupString(26150, 27559));
    final String line2 = ex.getKey();
    final String line3 =
            rb.getString(lookupString(26123, -22717));

    if (isAjax) {
      return line1 + line2 + "\n" + line3;
    }

    final Head head = new Head();
    head.addElement(p2.commonEcsComponent().getHeadElements());
    head.addElement(p2.getLayout().styleSheetLink(
                    p2.getLayout().getMainFrameStyleSheet(),
                    p2.getDocumentRoot()));

    return new StringBuilder()
            .append(lookupString(26155, 15727))
            .append(p2.getLocale().getLanguage())
            .append(lookupString(26218, -21969))
            .append(head)
            .append(lookupString(26183, -16951))
            .append(line1).append(line2)
            .append(lookupString(26132, 26289))
            .append(line3).append(lookupString(26206, 16598))
            .toString();
  }

  /**
   * Creates the text of the unauth page.
   *
   * @param userSession
   *          the current user session to get the resource bundle.
   * @param contextManager
   *          the current context manager.
   * @param isAjax
   *          <code>true</code> if the request is a Ajax request, false otherwise.
   * @param locale
   * @return the unauth page HTML content.
   */
  private final String buildUnauthorizedPage(final UserSession userSession, final ContextManager contextManager, final boolean isAjax,
                                             final Locale locale) {
    AppLogger.get().error(
            lookupString(26187, 6762)
                    + userSession.getLoginName()
                    + lookupString(26210, -27087)
            + txClass.getName() + "");

    final ResourceBundle rb = userSession.getBundle();

    final StringBuilder buffer = new StringBuilder(300);
    final String pageTitle =
            rb.getString(lookupString(26226, 30599));

    final String message =
            rb.getString(lookupString(26186, -21932));

    if (isAjax) {
      buffer.append(pageTitle).append("\n").append(message);
    } else {
      final TD messageCell = new TD().addElement(message);
      messageCell.setClass(lookupString(26214, -13285));

      final Form form =
              new Form(
                      HtmlFactory
                              .formAction(
                                      lookupString(26233, 12382),
                                      rb
                                              .getString(lookupString(26116, 8577))
                              )
              );
      form.setStyle(lookupString(26212, -17586));

      final Meta meta = new Meta();
      meta.setName(lookupString(26202, -12613));
      meta.setContent(lookupString(26152, -20170));

      final Html html = new Html();
      html.setLang(locale.getLanguage());
      final Head head =
              new Head().addElement(meta).addElement(
                      new Title().addElement(pageTitle));

      final Body body = new Body();

      body
              .addElement(new BR())
              .addElement(new BR())
              .addElement(new BR())
              .addElement(
                      new Center()
                              .addElement(new BR())
                              .addElement(new BR())
                              .addElement(
                                      new Table()
                                              .setWidth(
                                                      lookupString(26114, 470))
                                              .addElement(new TR().addElement(messageCell)))
                              .addElement(new BR()).addElement(new BR())
                              .addElement(form));

      buffer.append(html.addElement(head).addElement(
              HtmlFactory.documentBase(contextManager.getPaths().getBaseUrl()))
              .addElement(body));
    }

    return buffer.toString();
  }

  public InstrumentationReport getInstrumentation() {
    return executor.getInstrumentation();
  }

  final static String describeRequest(final TransactionContext p2) {
    final StringBuilder buf = new StringBuilder();

    buf.append(lookupString(26141, 28839)).append(
            p2.getUserSession().getLoginName());
    buf.append(lookupString(26228, 23882)).append(
            p2.getRequest().getRequestURI());
    buf.append(lookupString(26153, -3962)).append(
            p2.getRequest().getQueryString());
    buf.append(lookupString(26147, -21075)).append(
            p2.getRequest().getMethod()).append("");

    return buf.toString();
  }

  /**
   *
   * <p>A parameter summary serves as a compact overview of the request
   * parameters of a request. A fixed set of parameter names is left out.</p>
   *
   * @param parameterMap
   *          the request param as a map
   * @param uri
   *          the requested path of the script being executed
   * @return a text containing all parameters in their most simple text
   *         representation
   */
  public static final String buildParameterSummary(final Map<?, ?> parameterMap, final String uri) {
    final StringBuilder buf = new StringBuilder();

    for (final Map.Entry<?, ?> entry : parameterMap.entrySet()) {
      final String name = (String) entry.getKey();

      // excluded parameter names
      if (lookupString(26157, 5743).equals(name)
              || lookupString(26189, 4365).equals(name)
              || lookupString(26166, 204).equals(name)
              || lookupString(26180, 24919).equals(name)
              || lookupString(26209, -22795).equals(name)
              || lookupString(26234, 867).equals(name)
              || lookupString(26148, -21670).equals(name)
              || lookupString(26124, 4840).equals(name)
              || lookupString(26185, 24570).equals(name)
              || lookupString(26120, -13827).equals(name)) {
        continue;
      }

      buf.append(name).append("");
      for (final String o : ((String[]) entry.getValue())) {
        buf.append(o).append("");
      }

    }

    /*
     * Make sure we always give something back, so if the parameter summary is empty use the URI.
     */
    if (buf.length() == 0) {
      buf.append(uri);
    }

    return buf.toString();
  }

  /**
   * This constructs the page showing a message, using the style sheet of the given layout.
   *
   * @param layout
   * @param userSession
   *          the user session providing the locale, may be null
   * @param projectPath
   *          project path to be added to the style sheet link
   * @param message
   *          message to be displayed in the page
   * @return the page
   */
  private static String buildPageHead(final Layout layout,
      final UserSession userSession, final ContextManager contextManager, final String projectPath,
      final String message) {
    final StringBuilder buffer = new StringBuilder(300);

    final Locale locale = (userSession == null) ? Locale.getDefault() : userSession.getLocale();

    buffer.append(lookupString(26155, 15727)
            + locale.getLanguage() + lookupString(26224, 6685));

    buffer.append(HtmlFactory.documentBase(projectPath));

    buffer.append(layout.styleSheetLink(layout.getMainFrameStyleSheet(), projectPath));

    buffer.append(lookupString(26193, 30718));

    buffer.append(lookupString(26112, -14499));

    buffer.append(lookupString(26229, 22786));

    buffer.append(lookupString(26188, 28394));
    buffer.append(Messages.get(message, locale));
    buffer.append(lookupString(26194, 28400));

    buffer.append(lookupString(26222, 24607));

    return buffer.toString();
  }

  @Override
  public String getParentTxCode() {
    return this.parentTxCode;
  }

  @Override
  public String getLabelKey() {
    return this.labelText;
  }

  @Override
  public String getTxCode() {
    return txCode;
  }

  /**
   * This method sets the security related response headers from the settings.
   *
   * @param clientResponse
   * @param contextManager
   */
  public static final void setSecurityHeaders(final HttpServletResponse clientResponse, final ContextManager contextManager) {
    final UserContext userContext =
        contextManager.getSettings();

    final FrameOption iFrameOption =
        FrameOption.valueOf(userContext.frameOptionSetting().getValue());

    if (iFrameOption == FrameOption.SAMEORIGIN) {
      clientResponse.setHeader(lookupString(26140, 24312),
              lookupString(26159, 4393));
    }

    clientResponse.setHeader(lookupString(26221, 12427),
            userContext.headerPolicy()
                    .getHeaderValue());

    if (userContext.isStaticHeaderEnabled()) {
      clientResponse.setHeader(lookupString(26121, -23),
              lookupString(26182, -5568));
    }

    clientResponse.setHeader(lookupString(26196, -28435),
        userContext.additionalHeaderPolicy().getHeaderValue());
    clientResponse.setHeader(lookupString(26215, 3535),
        userContext.extraHeaderPolicy().getHeaderValue());

    if (StringUtils.isNotBlank(userContext.customHeaderSetting().getValue())) {
      clientResponse.setHeader(
              lookupString(26223, -25603), userContext.customHeaderSetting().getValue());
    }
  }

  /**
   * Hard-coded check which transactions and which parameters on them are reserved to system administrators.
   *
   * @param t
   * @return true if the transaction needs a system administrator and the user is none
   */
  public boolean requiresSystemAdmin(final TransactionContextImpl t) {
    // for two transaction codes the action parameter is checked as well
    final String txName = this.txCode;
    final String action = (this.txCode.toUpperCase().equals
            (lookupString(26156, -9077))
            || this.txCode.toUpperCase().equals
            (lookupString(26232, -24424))) ? t.getStringParameter
            (lookupString(26158, -11011)) : null;

    return t.needSystemAdministrator(txName, action) && !t.isSystemAdministrator();
  }

  /**
   * Check if this transactions allows access without providing an authenticated user
   *
   * @param tx
   */
  static boolean isAnonymousAllowed(final TransactionContainer tx) {
    return tx.anonymousAllowed;
  }

  /**
   * Check if this transaction provides system access
   *
   * @param tx the transaction to be checked
   */
  static boolean isSystemAccess(final TransactionContainer tx) {
    return tx.systemAccess;
  }

  /**
   * Returns the noSession flag of the transaction
   *
   * @param tx the transaction to be checked
   */
  static boolean isNoSession(final TransactionContainer tx) {
    return tx.noSession;
  }

  /**
   * Returns the lastCheck flag of the transaction
   *
   * @param tx the transaction
   */
  static boolean isAutoRefresh(final TransactionContainer tx) {
    return tx.lastCheck;
  }

  static boolean checkPermission(final TransactionContainer transactionContainer, final ContextManager context) {
    return transactionContainer.requiresSecureConnection(context);
  }

  private boolean requiresSecureConnection(final ContextManager context) {
    return context.getConfiguration().allowsAccessWithoutPermission() || allowWithoutPermission;
  }

  /**
   * Check if this transaction requires authentication.
   *
   * @param transactionContainer
   */
  static boolean isRequiresAuthentication(final TransactionContainer transactionContainer) {
    return transactionContainer.requiresAuthentication;
  }

  /**
   * @param clientResponse
   * @throws IOException
   */
  static void sendTimeout(final HttpServletResponse clientResponse) throws IOException {
    TransactionContainer.sendRequestTimeout(clientResponse);
  }

  /**
   * Runs the request process for this transaction container.
   * @param transactionContainer
   * @param transactionContext
   * @throws IOException
   * @throws AuthenticationRequiredException
   * @throws SessionInvalidatedException
   */
  static void runProcess(final TransactionContainer transactionContainer, final TransactionContextImpl transactionContext) throws IOException,
      AuthenticationRequiredException, SessionInvalidatedException {
    transactionContainer.processRequest(transactionContext);
  }

  /**
   * Creates a User Session from the Keycloak context of the HttpServlet Request.
   * @param contextManager
   * @param request
   * @param connection
   */
  static UserSession authenticateKeycloakSession(final ContextManager contextManager, final HttpServletRequest request, final Object connection) {
    return authenticateKeycloak(contextManager, request, connection);
  }

  /**
   * Renders the unauthorized page for the container request.
   *
   * @param transactionContainer
   * @param transactionContext
   * @throws IOException
   */
  static void processContainerRequest(final TransactionContainer transactionContainer, final TransactionContextImpl transactionContext) throws IOException {
    transactionContainer.renderPage(transactionContext);
  }

  private static String lookupString(int index, int key) {
    final int slot = (index ^ 0x6642) & 0xffff;
    if (stringCache[slot] == null) {
      final char[] chars = stringTable[slot].toCharArray();
      final int seed;
      switch (chars[0] & 0xff) {
        case 0: seed = 41; break;
        case 1: seed = 251; break;
        case 2: seed = 115; break;
        case 3: seed = 174; break;
        case 4: seed = 172; break;
        case 5: seed = 12; break;
        case 6: seed = 121; break;
        case 7: seed = 25; break;
        case 8: seed = 202; break;
        case 9: seed = 166; break;
        case 10: seed = 36; break;
        case 11: seed = 51; break;
        case 12: seed = 248; break;
        case 13: seed = 176; break;
        case 14: seed = 0; break;
        case 15: seed = 26; break;
        case 16: seed = 64; break;
        case 17: seed = 194; break;
        case 18: seed = 220; break;
        case 19: seed = 97; break;
        case 20: seed = 50; break;
        case 21: seed = 57; break;
        case 22: seed = 78; break;
        case 23: seed = 4; break;
        case 24: seed = 151; break;
        case 25: seed = 19; break;
        case 26: seed = 73; break;
        case 27: seed = 244; break;
        case 28: seed = 129; break;
        case 29: seed = 171; break;
        case 30: seed = 130; break;
        case 31: seed = 207; break;
        case 32: seed = 99; break;
        case 33: seed = 224; break;
        case 34: seed = 89; break;
        case 35: seed = 154; break;
        case 36: seed = 53; break;
        case 37: seed = 206; break;
        case 38: seed = 148; break;
        case 39: seed = 98; break;
        case 40: seed = 55; break;
        case 41: seed = 122; break;
        case 42: seed = 9; break;
        case 43: seed = 157; break;
        case 44: seed = 181; break;
        case 45: seed = 21; break;
        case 46: seed = 116; break;
        case 47: seed = 90; break;
        case 48: seed = 6; break;
        case 49: seed = 221; break;
        case 50: seed = 118; break;
        case 51: seed = 144; break;
        case 52: seed = 239; break;
        case 53: seed = 7; break;
        case 54: seed = 183; break;
        case 55: seed = 54; break;
        case 56: seed = 39; break;
        case 57: seed = 196; break;
        case 58: seed = 227; break;
        case 59: seed = 38; break;
        case 60: seed = 72; break;
        case 61: seed = 236; break;
        case 62: seed = 235; break;
        case 63: seed = 128; break;
        case 64: seed = 87; break;
        case 65: seed = 213; break;
        case 66: seed = 18; break;
        case 67: seed = 149; break;
        case 68: seed = 147; break;
        case 69: seed = 204; break;
        case 70: seed = 101; break;
        case 71: seed = 125; break;
        case 72: seed = 216; break;
        case 73: seed = 31; break;
        case 74: seed = 44; break;
        case 75: seed = 222; break;
        case 76: seed = 10; break;
        case 77: seed = 105; break;
        case 78: seed = 160; break;
        case 79: seed = 71; break;
        case 80: seed = 2; break;
        case 81: seed = 59; break;
        case 82: seed = 163; break;
        case 83: seed = 92; break;
        case 84: seed = 100; break;
        case 85: seed = 47; break;
        case 86: seed = 188; break;
        case 87: seed = 141; break;
        case 88: seed = 32; break;
        case 89: seed = 193; break;
        case 90: seed = 180; break;
        case 91: seed = 255; break;
        case 92: seed = 14; break;
        case 93: seed = 62; break;
        case 94: seed = 139; break;
        case 95: seed = 243; break;
        case 96: seed = 217; break;
        case 97: seed = 158; break;
        case 98: seed = 94; break;
        case 99: seed = 17; break;
        case 100: seed = 35; break;
        case 101: seed = 85; break;
        case 102: seed = 124; break;
        case 103: seed = 23; break;
        case 104: seed = 24; break;
        case 105: seed = 67; break;
        case 106: seed = 167; break;
        case 107: seed = 153; break;
        case 108: seed = 175; break;
        case 109: seed = 63; break;
        case 110: seed = 34; break;
        case 111: seed = 190; break;
        case 112: seed = 203; break;
        case 113: seed = 80; break;
        case 114: seed = 185; break;
        case 115: seed = 95; break;
        case 116: seed = 58; break;
        case 117: seed = 112; break;
        case 118: seed = 200; break;
        case 119: seed = 91; break;
        case 120: seed = 29; break;
        case 121: seed = 249; break;
        case 122: seed = 173; break;
        case 123: seed = 60; break;
        case 124: seed = 241; break;
        case 125: seed = 159; break;
        case 126: seed = 252; break;
        case 127: seed = 136; break;
        case 128: seed = 223; break;
        case 129: seed = 146; break;
        case 130: seed = 199; break;
        case 131: seed = 42; break;
        case 132: seed = 33; break;
        case 133: seed = 108; break;
        case 134: seed = 218; break;
        case 135: seed = 135; break;
        case 136: seed = 131; break;
        case 137: seed = 164; break;
        case 138: seed = 20; break;
        case 139: seed = 111; break;
        case 140: seed = 219; break;
        case 141: seed = 245; break;
        case 142: seed = 179; break;
        case 143: seed = 83; break;
        case 144: seed = 189; break;
        case 145: seed = 140; break;
        case 146: seed = 75; break;
        case 147: seed = 123; break;
        case 148: seed = 46; break;
        case 149: seed = 231; break;
        case 150: seed = 28; break;
        case 151: seed = 61; break;
        case 152: seed = 178; break;
        case 153: seed = 66; break;
        case 154: seed = 201; break;
        case 155: seed = 81; break;
        case 156: seed = 79; break;
        case 157: seed = 120; break;
        case 158: seed = 74; break;
        case 159: seed = 254; break;
        case 160: seed = 93; break;
        case 161: seed = 192; break;
        case 162: seed = 132; break;
        case 163: seed = 170; break;
        case 164: seed = 215; break;
        case 165: seed = 232; break;
        case 166: seed = 11; break;
        case 167: seed = 209; break;
        case 168: seed = 143; break;
        case 169: seed = 103; break;
        case 170: seed = 5; break;
        case 171: seed = 104; break;
        case 172: seed = 88; break;
        case 173: seed = 198; break;
        case 174: seed = 228; break;
        case 175: seed = 162; break;
        case 176: seed = 37; break;
        case 177: seed = 211; break;
        case 178: seed = 247; break;
        case 179: seed = 229; break;
        case 180: seed = 117; break;
        case 181: seed = 138; break;
        case 182: seed = 161; break;
        case 183: seed = 86; break;
        case 184: seed = 107; break;
        case 185: seed = 15; break;
        case 186: seed = 253; break;
        case 187: seed = 110; break;
        case 188: seed = 205; break;
        case 189: seed = 109; break;
        case 190: seed = 186; break;
        case 191: seed = 96; break;
        case 192: seed = 145; break;
        case 193: seed = 150; break;
        case 194: seed = 22; break;
        case 195: seed = 214; break;
        case 196: seed = 133; break;
        case 197: seed = 119; break;
        case 198: seed = 156; break;
        case 199: seed = 27; break;
        case 200: seed = 142; break;
        case 201: seed = 165; break;
        case 202: seed = 76; break;
        case 203: seed = 250; break;
        case 204: seed = 70; break;
        case 205: seed = 191; break;
        case 206: seed = 84; break;
        case 207: seed = 137; break;
        case 208: seed = 43; break;
        case 209: seed = 197; break;
        case 210: seed = 212; break;
        case 211: seed = 16; break;
        case 212: seed = 68; break;
        case 213: seed = 69; break;
        case 214: seed = 233; break;
        case 215: seed = 168; break;
        case 216: seed = 113; break;
        case 217: seed = 246; break;
        case 218: seed = 1; break;
        case 219: seed = 169; break;
        case 220: seed = 225; break;
        case 221: seed = 226; break;
        case 222: seed = 114; break;
        case 223: seed = 127; break;
        case 224: seed = 45; break;
        case 225: seed = 152; break;
        case 226: seed = 237; break;
        case 227: seed = 177; break;
        case 228: seed = 230; break;
        case 229: seed = 210; break;
        case 230: seed = 49; break;
        case 231: seed = 30; break;
        case 232: seed = 234; break;
        case 233: seed = 182; break;
        case 234: seed = 40; break;
        case 235: seed = 242; break;
        case 236: seed = 238; break;
        case 237: seed = 126; break;
        case 238: seed = 48; break;
        case 239: seed = 82; break;
        case 240: seed = 102; break;
        case 241: seed = 56; break;
        case 242: seed = 106; break;
        case 243: seed = 65; break;
        case 244: seed = 77; break;
        case 245: seed = 155; break;
        case 246: seed = 240; break;
        case 247: seed = 184; break;
        case 248: seed = 208; break;
        case 249: seed = 52; break;
        case 250: seed = 3; break;
        case 251: seed = 8; break;
        case 252: seed = 195; break;
        case 253: seed = 13; break;
        case 254: seed = 187; break;
        default: seed = 134; break;
      }
      int evenKey = (key & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((key & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      stringCache[slot] = new String(chars).intern();
    }
    return stringCache[slot];
  }

  private static final String[] stringTable;

  private static final String[] stringCache;

  static {
    final String[] table = new String[119];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0011';
    int position = -1;
    int key = 28;
    boolean secondPart = false;
    while (true) {
      position++;
      final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0: mask = 186; break;
          case 1: mask = 144; break;
          case 2: mask = 142; break;
          case 3: mask = 132; break;
          case 4: mask = 187; break;
          case 5: mask = 197; break;
          default: mask = 214; break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        // the next chunk is prefixed by its length
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      // continue with the second packed part
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0010';
      position = -1;
      key = 155;
      secondPart = true;
    }
    stringTable = table;
    stringCache = new String[119];
    TEXT_KEY = lookupString(26136, -1859);
    FRAME_KEY = lookupString(26131, -3153);
    specialTxCodes = ImmutableList.<String>builder().add(new String[] {
            lookupString(26238, -31675),
            lookupString(26239, 10560),
            lookupString(26230, 9046),
            lookupString(26195, -21146),
            lookupString(26220, -9228),
            lookupString(26122, 26801),
            lookupString(26133, 13079),
            lookupString(26135, 14012),
            lookupString(26181, 1626),
            lookupString(26197, 24433),
            lookupString(26126, -2990)
    }).build();
  }

}

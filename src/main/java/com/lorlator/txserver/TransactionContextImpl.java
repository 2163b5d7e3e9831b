/*
 * Carries the state of one transaction request and the helpers a transaction uses on it. The
 * database connection, ID manager and permitted object pool are made lazily on first call and
 * share the one connection, whose auto-commit is off so the request's work forms one database
 * transaction. A transaction writes into the page buffer or sets a view, a redirect or a
 * top-location query; finish commits and then sends the redirect, a forwarded JSP or the buffered
 * page, rollback undoes the work, and close must follow to release the pool and return the
 * connection.
 */
package com.lorlator.txserver;

import com.google.common.base.Optional;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.IDManager;
import com.lorlator.core.Info;
import com.lorlator.core.LicenseChecker;
import com.lorlator.core.UserSession;
import com.lorlator.format.NameFormatter;
import com.lorlator.screen.Layout;
import com.lorlator.servlet.Servlets;
import com.lorlator.transaction.AuthenticationExpiredException;
import com.lorlator.transaction.CommonEcsComponent;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.MessageBundle;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.ecs.html.Body;
import org.apache.ecs.html.Head;
import org.apache.ecs.html.Html;

/**
 * The context of one transaction request: wraps the request, response and user session, opens the database
 * connection on first use (one database transaction per request) and sends the page or the redirect at the end.
 */
public class TransactionContextImpl implements TransactionContext {

  /** The HTTP session attribute and request parameter of the CSRF token. */
  public static final String CSRF_TOKEN = "csrfToken";

  /**
   * Null when the context is built without a container; getTransactionUrl and the pool's acquire
   * then receive null.
   */
  private final String txCode;
  private final HttpServletRequest request;
  private final HttpServletResponse response;
  private final ContextManager contextManager;
  /**
   * May be null; the locale, bundle and assignment methods handle that, but getLayout needs it
   * non-null.
   */
  public final UserSession userSession;
  /**
   * Collects the page text a transaction writes; finish prints it only when non-empty, and
   * setContent replaces it.
   */
  private final StringBuilder pageBuffer = new StringBuilder();
  /**
   * Made by getWriter on first use over the response output stream, then reused.
   */
  private PrintWriter writer;
  private Connection connection;
  private IDManager idManager;
  private PermittedObjectPool permittedObjectPool;
  /**
   * Set by setRedirectQueryString or setRedirectUrl; when non-null, finish redirects and ignores
   * the buffer, the top-location query and the view.
   */
  private String redirectUrl;
  /**
   * When set, finish appends a script that reloads the top window with this transaction's URL and
   * this query.
   */
  private String topLocationQueryString;
  /**
   * Set by setView; finish renders it through a JSP named after its class, or appends its text
   * when no such JSP exists.
   */
  private Object view;

  public TransactionContextImpl(final TransactionContainer container, final HttpServletRequest request,
      final HttpServletResponse response, final ContextManager contextManager, final UserSession userSession) {
    this.txCode = container == null ? null : container.getTxCode();
    this.request = request;
    this.response = response;
    this.contextManager = contextManager;
    this.userSession = userSession;
  }

  @Override
  public ContextManager getContextManager() {
    return contextManager;
  }

  @Override
  public HttpServletRequest getRequest() {
    return request;
  }

  @Override
  public HttpServletResponse getResponse() {
    return response;
  }

  @Override
  public PrintWriter getWriter() {
    // Cached so every caller shares one auto-flushing UTF-8 writer over the response stream; the
    // checked IOException is wrapped so the method keeps the interface's signature.
    if (writer == null) {
      try {
        writer = Servlets.getAutoFlushUtf8PrintWriter(response.getOutputStream());
      } catch (final IOException e) {
        throw new IllegalStateException(e);
      }
    }
    return writer;
  }

  @Override
  public StringBuilder getPageBuffer() {
    return pageBuffer;
  }

  @Override
  public Connection getConnection() {
    if (connection == null) {
      // The first call takes a connection from the pool, tagged with the transaction code, and
      // turns auto-commit off so nothing is stored until finish commits; later calls return the
      // same connection until close.
      connection = contextManager.getConnectionPool().acquire(txCode);
      try {
        connection.setAutoCommit(false);
      } catch (final SQLException e) {
        throw new IllegalStateException(e);
      }
    }
    return connection;
  }

  @Override
  public IDManager getIDManager() {
    if (idManager == null) {
      // Built on the request's connection, which getConnection opens if needed.
      idManager = new IDManager(getConnection());
    }
    return idManager;
  }

  /**
   * Undoes the database work of the request.
   */
  public void rollback() throws SQLException {
    // Nothing to undo when no connection was ever opened.
    if (connection != null) {
      connection.rollback();
    }
  }

  /**
   * Commits the database work and sends the redirect, if one was asked for, or the page buffer.
   */
  public void finish() throws SQLException, IOException {
    // Committing first means the redirect or page goes out only after the work is stored; a
    // failing commit throws before any output.
    if (connection != null) {
      connection.commit();
    }
    if (redirectUrl != null) {
      // A redirect wins over everything else: the buffer, the top-location script and the view are
      // dropped.
      Servlets.redirect(request, response, redirectUrl);
      return;
    }
    if (topLocationQueryString != null) {
      // Single quotes are escaped because URL and query sit inside a single-quoted JavaScript
      // string; a query name=it's becomes name=it\'s.
      pageBuffer.append("<script>top.location.href='")
          .append(getTransactionUrl(txCode).replace("'", "\\'")).append('?')
          .append(topLocationQueryString.replace("'", "\\'")).append("';</script>");
    }
    // The view is used only when nothing is in the buffer, including the top-location script just
    // appended; for a view of class ResultView the page looked up is
    // /WEB-INF/views/ResultView.jsp.
    if (view != null && pageBuffer.length() == 0) {
      final String page = "/WEB-INF/views/" + view.getClass().getSimpleName() + ".jsp";
      // getResource gives null when the web application has no such page; then the view's text is
      // appended to the buffer instead.
      if (request.getServletContext().getResource(page) != null) {
        try {
          // The JSP reads the view from the request attribute set by setView; after forwarding
          // nothing more is written.
          request.getRequestDispatcher(page).forward(request, response);
        } catch (final ServletException e) {
          throw new IOException("The page " + page + " failed", e);
        }
        return;
      }
      pageBuffer.append(view);
    }
    if (pageBuffer.length() > 0) {
      getWriter().print(pageBuffer);
    }
    // Flushed even when nothing was printed, so the writer and response stream are opened in that
    // case too.
    getWriter().flush();
  }

  /**
   * Gives the database connection back.
   */
  public void close() {
    // The pool is released before the connection it was built on goes back; both fields are
    // cleared, so a second close does nothing.
    if (permittedObjectPool != null) {
      permittedObjectPool.release();
      permittedObjectPool = null;
    }
    // close neither commits nor rolls back; it only returns the connection, so the transaction
    // must be ended before it.
    if (connection != null) {
      contextManager.getConnectionPool().release(connection);
      connection = null;
    }
  }

  @Override
  public UserSession getUserSession() {
    return userSession;
  }

  @Override
  public boolean isAuthenticated() {
    return userSession != null && userSession.isAuthenticated();
  }

  @Override
  public boolean isSystemAdministrator() {
    // getUser is reached only after isAuthenticated has checked the session is non-null.
    return isAuthenticated() && userSession.getUser().isAdmin();
  }

  /**
   * Whether the transaction (with the action, for the transactions that check it) is reserved to system
   * administrators: setting lorlator.tx.adminOnly, a comma separated list of codes or code:action pairs.
   */
  public boolean needSystemAdministrator(final String txName, final String action) {
    // The setting defaults to empty, which splits into one empty item matching only an empty name.
    // Matching ignores case: with "userEdit, report:delete", userEdit needs an administrator for
    // any action, report only with action delete.
    final String list = contextManager.getConfiguration().getProperty("lorlator.tx.adminOnly", "");
    for (final String entry : list.split(",")) {
      final String item = entry.trim();
      if (item.equalsIgnoreCase(txName) || (action != null && item.equalsIgnoreCase(txName + ":" + action))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Throws {@link AuthenticationExpiredException} when the user authenticated longer ago than the seconds.
   */
  public void ensureMaxTimeSinceAuthn(final int maxSeconds) {
    // Also throws when nobody is authenticated. maxSeconds is widened to long before multiplying,
    // so large values do not overflow int; 300 allows an authentication up to 300000 ms old.
    if (!isAuthenticated()
        || System.currentTimeMillis() - userSession.getAuthenticationTime() > maxSeconds * 1000L) {
      throw new AuthenticationExpiredException();
    }
  }

  /**
   * Checks that the request carries the CSRF token of the session.
   */
  public void verifyCsrfToken() {
    // A token is created if the session has none, and then no request can match. The parameter is
    // preferred; the X-CSRF-Token header is read only when it is absent, and a request with
    // neither gives null, which never equals the token.
    final String expected = csrfToken();
    final String actual = request.getParameter(CSRF_TOKEN) != null
        ? request.getParameter(CSRF_TOKEN) : request.getHeader("X-CSRF-Token");
    if (!expected.equals(actual)) {
      throw new SecurityException("The request lacks the CSRF token of the session");
    }
  }

  @Override
  public String getTxCode() {
    return txCode;
  }

  /** The credentials the user of the request acts under; the system's default ones in an anonymous session. */
  @Override
  public com.lorlator.appl.filter.Credentials getLogicalDomain() {
    // Each call builds new credentials and opens the connection if needed.
    return com.lorlator.appl.filter.Credentials.forUser(contextManager, getConnection(), assignmentOrNull());
  }

  /** Keeps a temporary file with the session: it is deleted when the session ends. */
  public static void addTempFileToSession(final HttpSession session, final java.io.File file) {
    // Locking the session object serialises the check and creation of the attribute, so concurrent
    // requests of one session add to one list.
    synchronized (session) {
      TempFiles files = (TempFiles) session.getAttribute(TempFiles.ATTRIBUTE);
      if (files == null) {
        files = new TempFiles();
        session.setAttribute(TempFiles.ATTRIBUTE, files);
      }
      files.add(file);
    }
  }

  /** The temporary files of a session, deleted when it ends. */
  private static final class TempFiles implements javax.servlet.http.HttpSessionBindingListener, java.io.Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The attribute name is the class's full name.
     */
    static final String ATTRIBUTE = TempFiles.class.getName();
    private final java.util.List<java.io.File> files = new java.util.ArrayList<>();

    synchronized void add(final java.io.File file) {
      files.add(file);
    }

    /**
     * The servlet container calls this when the attribute is removed or the session ends; every
     * file is deleted, ignoring delete's result, then the list is emptied.
     */
    @Override
    public synchronized void valueUnbound(final javax.servlet.http.HttpSessionBindingEvent event) {
      for (final java.io.File file : files) {
        file.delete();
      }
      files.clear();
    }
  }

  /**
   * The CSRF token of the session; created on first use.
   */
  public String csrfToken() {
    // Creates the HTTP session if there is none, so asking for a token always starts a session.
    final HttpSession session = request.getSession(true);
    Object token = session.getAttribute(CSRF_TOKEN);
    if (token == null) {
      // A random UUID string is the token; it stays for the life of the session.
      token = UUID.randomUUID().toString();
      session.setAttribute(CSRF_TOKEN, token);
    }
    return token.toString();
  }

  @Override
  public Optional<User2> assignment() {
    // Absent when there is no session or the session has no user.
    return Optional.fromNullable(userSession == null ? null : userSession.getUser());
  }

  @Override
  public User2 assignmentOrNull() {
    return assignment().orNull();
  }

  @Override
  public Optional<String> assignmentId() {
    return Optional.fromNullable(userSession == null ? null : userSession.getUserId());
  }

  @Override
  public AccessRights getAccessControl() {
    return userSession == null ? null : userSession.getAccessRights();
  }

  @Override
  public PermittedObjectPool getPermittedObjectPool() {
    if (permittedObjectPool == null) {
      permittedObjectPool = new PermittedObjectPool(contextManager, getConnection(), assignmentOrNull());
    }
    return permittedObjectPool;
  }

  @Override
  public CalendarFactory calendarFactory() {
    // The lambda reads the time zone and locale on each call, so each Calendar uses the values
    // current at that moment.
    return () -> Calendar.getInstance(timeZone(), getLocale());
  }

  /** Titles are shown with their codes as the setting lorlator.settings.titleFormat says (a NameFormatter). */
  @Override
  public NameFormatter getTitleAndIdFormat() {
    // Defaults to TITLE_AND_ID_FORMAT; valueOf throws IllegalArgumentException when the setting
    // names no constant.
    return NameFormatter.valueOf(contextManager.getConfiguration().getProperty("lorlator.settings.titleFormat",
        NameFormatter.TITLE_AND_ID_FORMAT.name()));
  }

  @Override
  public LicenseChecker getLicenseChecker() {
    return contextManager.getLicense();
  }

  @Override
  public Info getInfo() {
    return contextManager.getInfo();
  }

  @Override
  public Locale getLocale() {
    // Without a session the context manager's locale is used.
    return userSession != null ? userSession.getLocale() : contextManager.getLocale();
  }

  @Override
  public TimeZone timeZone() {
    // The default time zone, whatever the user.
    return ContextManager.getDefaultTimeZone();
  }

  @Override
  public MessageBundle getBundle() {
    // Without a session a new bundle is built on each call.
    return userSession != null ? userSession.getBundle() : new MessageBundle(getLocale(), contextManager);
  }

  @Override
  public String getResourceString(final String key) {
    try {
      return getBundle().getString(key);
    } catch (final MissingResourceException e) {
      // A missing key comes back as its own text instead of failing the page.
      return key;
    }
  }

  @Override
  public Layout getLayout() {
    // Requires a non-null session.
    return userSession.getLayout();
  }

  @Override
  public CommonEcsComponent commonEcsComponent() {
    return new CommonEcsComponent("UTF-8");
  }

  @Override
  public Html html(final Body body) {
    final Html html = new Html();
    html.setLang(getLocale().getLanguage());
    html.addElement(new Head().addElement(commonEcsComponent().getHeadElements()));
    html.addElement(body);
    return html;
  }

  @Override
  public String getBaseUrl() {
    // With context path /lms the base URL is /lms/; with the root context it is /.
    return request.getContextPath() + "/";
  }

  @Override
  public String getAbsoluteBaseUrl() {
    return getSchemeAndAuthority() + getBaseUrl();
  }

  @Override
  public String getSchemeAndAuthority() {
    final int port = request.getServerPort();
    final boolean defaultPort = ("http".equals(request.getScheme()) && port == 80)
        || ("https".equals(request.getScheme()) && port == 443);
    return request.getScheme() + "://" + request.getServerName() + (defaultPort ? "" : ":" + port);
  }

  @Override
  public String getDocumentRoot() {
    return request.getContextPath() + contextManager.getPaths().getDocumentRoot();
  }

  @Override
  public String getTransactionUrl(final String txCode) {
    // Takes any code, not only this request's; TX_PATH sits between the context path and the code.
    return request.getContextPath() + ContextManager.TX_PATH + txCode;
  }

  /** The URL of this request with https (port setting lorlator.ssl.port). */
  public String getSecureURL() {
    return switchScheme("https", contextManager.getConfiguration().getInt("lorlator.ssl.port", 443));
  }

  /** The URL of this request with http (port setting lorlator.http.port). */
  public String getNonSecureURL() {
    return switchScheme("http", contextManager.getConfiguration().getInt("lorlator.http.port", 80));
  }

  private String switchScheme(final String scheme, final int port) {
    // Same default-port rule as getSchemeAndAuthority; the path and query of this request are
    // kept, only scheme and port change.
    final boolean defaultPort = ("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443);
    final String query = request.getQueryString();
    return scheme + "://" + request.getServerName() + (defaultPort ? "" : ":" + port) + request.getRequestURI()
        + (query == null ? "" : "?" + query);
  }

  @Override
  public boolean isPost() {
    return "POST".equalsIgnoreCase(request.getMethod());
  }

  @Override
  public HttpSession getSession() {
    return request.getSession(true);
  }

  @Override
  public void setView(final Object view) {
    this.view = view;
    // Also stored as the request attribute view, which the JSP that finish forwards to reads.
    request.setAttribute("view", view);
  }

  @Override
  public void setContent(final String content) {
    // Replaces rather than appends; text written earlier is lost.
    pageBuffer.setLength(0);
    pageBuffer.append(content);
  }

  @Override
  public String getStringParameter(final String name) {
    return request.getParameter(name);
  }

  @Override
  public String getStringParameter(final String name, final String defaultValue) {
    final String value = request.getParameter(name);
    return value == null ? defaultValue : value;
  }

  @Override
  public String getStringParameterIgnoreCase(final String name) {
    final String[] values = Servlets.getParameterValuesIgnoreCase(request.getParameterMap(), name);
    // First value of the parameter whose name matches ignoring case; null when absent or
    // valueless.
    return values == null || values.length == 0 ? null : values[0];
  }

  @Override
  public String getStringParameterIgnoreCase(final String name, final String defaultValue) {
    final String value = getStringParameterIgnoreCase(name);
    return value == null ? defaultValue : value;
  }

  @Override
  public String[] getUtf8ParameterValues(final String name) {
    final String[] values = request.getParameterValues(name);
    // A copy, so callers cannot change the request's array; an empty array instead of null.
    return values == null ? new String[0] : Arrays.copyOf(values, values.length);
  }

  @Override
  public Map<String, String[]> getUtf8ParameterMap() {
    // An unmodifiable view over the request's map, not a copy.
    return Collections.unmodifiableMap(request.getParameterMap());
  }

  @Override
  public Enumeration<String> getParameterNames() {
    return request.getParameterNames();
  }

  @Override
  public int getIntParameter(final String name) {
    return getIntParameter(name, 0);
  }

  @Override
  public int getIntParameter(final String name, final int defaultValue) {
    // Values are trimmed, and blank or non-numeric ones give the default: " 42 " gives 42, "4x"
    // gives the default.
    final String value = request.getParameter(name);
    if (value == null || value.trim().isEmpty()) {
      return defaultValue;
    }
    try {
      return Integer.parseInt(value.trim());
    } catch (final NumberFormatException e) {
      return defaultValue;
    }
  }

  @Override
  public float getFloatParameter(final String name, final float defaultValue) {
    final String value = request.getParameter(name);
    if (value == null || value.trim().isEmpty()) {
      return defaultValue;
    }
    try {
      return Float.parseFloat(value.trim());
    } catch (final NumberFormatException e) {
      return defaultValue;
    }
  }

  @Override
  public boolean getBooleanParameter(final String name) {
    final String value = request.getParameter(name);
    // True for true in any case, Y, on or 1 after trimming; anything else, null included, is
    // false.
    return value != null && (Boolean.parseBoolean(value.trim()) || "Y".equalsIgnoreCase(value.trim())
        || "on".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
  }

  @Override
  public boolean getYnParameter(final String name) {
    return getYnParameter(name, false);
  }

  @Override
  public boolean getYnParameter(final String name, final boolean defaultValue) {
    final String value = request.getParameter(name);
    // Only Y in any case is true; a present parameter with any other value is false, even when
    // defaultValue is true.
    return value == null ? defaultValue : "Y".equalsIgnoreCase(value.trim());
  }

  /**
   * Reads a timestamp given as yyyy-MM-dd'T'HH:mm[:ss] (the HTML datetime-local format) or yyyy-MM-dd HH:mm:ss.
   */
  @Override
  public Timestamp getTimestampParameter(final String name) {
    final String value = request.getParameter(name);
    if (value == null || value.trim().isEmpty()) {
      return null;
    }
    try {
      // Replacing the space with T lets both forms go through the ISO parser, which accepts
      // missing seconds; blank gives null, and unparseable text throws IllegalArgumentException
      // carrying the value.
      return Timestamp.valueOf(LocalDateTime.parse(value.trim().replace(' ', 'T')));
    } catch (final DateTimeParseException e) {
      throw new IllegalArgumentException("Not a date and time: " + value, e);
    }
  }

  @Override
  public void setRedirectQueryString(final String queryString) {
    // Redirects to this transaction: a=1 and ?a=1 both give the transaction URL followed by ?a=1,
    // and null or empty gives the bare URL.
    this.redirectUrl = getTransactionUrl(txCode) + (queryString == null || queryString.isEmpty()
        ? "" : (queryString.startsWith("?") ? queryString : "?" + queryString));
  }

  @Override
  public void setRedirectUrl(final String url) {
    // Kept as given; finish passes it to Servlets.redirect.
    this.redirectUrl = url;
  }

  @Override
  public void setTopLocationQueryString(final String queryString) {
    this.topLocationQueryString = queryString;
  }
}

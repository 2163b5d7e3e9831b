/*
 * Builds a ReportContext for scheduled runs from an options text instead of a live request. The
 * constructor parses the text into a parameter map and loads it into a mock servlet request, so
 * code reading the request sees the same values. It also offers every parsed name as an option
 * filled from that map. Locale, bundle and calendar factory follow the requesting user, while
 * getUser prefers an owner set through setOwner, and there is no session.
 */
package com.lorlator.newreports;

import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Messages;
import com.mockobjects.servlet.MockHttpServletRequest;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * The context of a scheduled report, made without a browser: the options text stands in for the
 * request parameters.
 */
public class SchedulerContext implements ReportContext {
  private final ContextManager contextManager;
  private final Connection connection;
  private final User2 requestingUser;
  private final String name;
  private final String reportId;
  private final Map<String, String[]> parameters;
  private final MockHttpServletRequest request = new MockHttpServletRequest();
  private final ReportOptions options;
  private User2 owner;

  public SchedulerContext(ContextManager contextManager, Connection connection, User2 requestingUser,
      String optionsText, String name, String reportId) {
    this.contextManager = contextManager;
    this.connection = connection;
    this.requestingUser = requestingUser;
    this.name = name;
    this.reportId = reportId;
    // parse keeps repeated names as multi-valued arrays in text order, so "USERS=a&USERS=b" gives
    // USERS mapped to [a, b].
    this.parameters = ReportOptions.parse(optionsText);
    for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
      // The same map backs getParameterValues, getParameterMap and getParameterNames, and the map
      // handed out by getParameterMap is unmodifiable.
      request.setupAddParameter(entry.getKey(), entry.getValue());
    }
    request.setupGetParameterMap(Collections.unmodifiableMap(parameters));
    request.setupGetParameterNames(Collections.enumeration(parameters.keySet()));
    this.options = new ReportOptions(reportId, false);
    // Only names present in the text are offered, including names that are not ReportOptionsKey
    // constants, such as a charset entry.
    for (String key : parameters.keySet()) {
      options.put(key, new ReportOptions.ReportOption(false, true));
    }
    // Options are filled once here, and getOptions returns them without reading the parameters
    // again.
    options.update(parameters);
  }

  /** The owner of the saved report, whose rights the report is made with. */
  public void setOwner(User2 owner) {
    this.owner = owner;
  }

  public String getName() {
    return name;
  }

  public String getReportId() {
    return reportId;
  }

  /** The charset the options ask for, UTF-8 when they name none. */
  public String getCharset() {
    String[] charset = parameters.get("charset");
    // Only the first charset value counts, and an absent or empty entry falls back to UTF-8.
    return charset == null || charset.length == 0 ? StandardCharsets.UTF_8.name() : charset[0];
  }

  public ReportFormat getReportFormat() {
    String[] format = parameters.get(ReportOptionsKey.REPORT_FORMAT.toString());
    // An absent or empty REPORT_FORMAT, like an unknown name, ends up as HTML through fromName.
    return ReportFormat.fromName(format == null || format.length == 0 ? null : format[0]);
  }

  @Override
  public Connection getConnection() {
    return connection;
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
  public User2 getUser() {
    // An owner set after construction takes precedence, while locale, bundle and calendar factory
    // still come from the requesting user.
    return owner != null ? owner : requestingUser;
  }

  /** A scheduled report runs outside any user session. */
  @Override
  public UserSession getSession() {
    return null;
  }

  @Override
  public Locale getLocale() {
    return requestingUser.getLocale();
  }

  @Override
  public ResourceBundle getResourceBundle() {
    return Messages.getBundle(requestingUser.getLanguage(), contextManager);
  }

  @Override
  public TimeZone getTimeZone() {
    // The time zone comes from the context manager, not from either user.
    return contextManager.getTimeZone();
  }

  @Override
  public CalendarFactory getCalendarFactory() {
    return requestingUser.getCalendarFactory();
  }

  @Override
  public ReportOptions getOptions() {
    return options;
  }
}

/*
 * Adapts a TransactionContext into a ReportContext, so that connection, context manager, request,
 * session, locale, bundle, time zone and calendar factory all come straight from the transaction.
 * The user is looked up lazily and cached. The owner is loaded again on each call when an owner id
 * was set. The options are refreshed from the UTF-8 request parameters every time they are read.
 */
package com.lorlator.newreports;

import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CalendarFactory;

import java.sql.Connection;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/** The context of a report made within a transaction: its options are the request parameters. */
public class ReportContextImpl implements ReportContext {
  private final TransactionContext tc;
  private final String reportId;
  private final ReportOptions options;
  private String owner;
  private User2 user;

  public ReportContextImpl(TransactionContext tc, String reportId) {
    this.tc = tc;
    this.reportId = reportId;
    // Every ReportOptionsKey is offered as not required and optional, so update later copies any
    // request parameter named after a key.
    this.options = new ReportOptions(reportId, false);
    for (ReportOptionsKey key : ReportOptionsKey.values()) {
      options.setOption(key, new ReportOptions.ReportOption(false, true));
    }
  }

  /** The id of the user who owns the saved report. */
  public void setOwner(String owner) {
    this.owner = owner;
  }

  /** The owner of the saved report, else the user. */
  @Override
  public User2 getOwner() {
    // Nothing is cached here: each call with an owner id set loads that user again through the
    // transaction's connection.
    return owner == null ? getUser() : User2.load(getContextManager(), getConnection(), owner);
  }

  public String getReportId() {
    return reportId;
  }

  @Override
  public Connection getConnection() {
    return tc.getConnection();
  }

  @Override
  public ContextManager getContextManager() {
    return tc.getContextManager();
  }

  @Override
  public javax.servlet.http.HttpServletRequest getRequest() {
    return tc.getRequest();
  }

  @Override
  public User2 getUser() {
    // The session's user is preferred, and only when it has none is the user found by the
    // session's user id; a non-null result is kept for later calls.
    if (user == null) {
      user = tc.getUserSession().getUser();
      if (user == null) {
        user = User2.findByUid(getContextManager(), getConnection(), tc.getUserSession().getUserId());
      }
    }
    return user;
  }

  @Override
  public UserSession getSession() {
    return tc.getUserSession();
  }

  @Override
  public Locale getLocale() {
    return tc.getLocale();
  }

  @Override
  public ResourceBundle getResourceBundle() {
    return tc.getBundle();
  }

  @Override
  public TimeZone getTimeZone() {
    return tc.timeZone();
  }

  @Override
  public CalendarFactory getCalendarFactory() {
    return tc.calendarFactory();
  }

  @Override
  public ReportOptions getOptions() {
    // Re-reading the parameter map on every call ties the values to the current request, and an
    // offered option absent from it loses any value it had.
    options.update(tc.getUtf8ParameterMap());
    return options;
  }
}

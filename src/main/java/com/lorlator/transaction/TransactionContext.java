package com.lorlator.transaction;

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
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.PageContext2;
import com.lorlator.net.Response2;
import com.lorlator.appl.user.name.NameFormat;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.ecs.html.Body;
import org.apache.ecs.html.Html;

/**
 * What a transaction works with while it serves one request: the request and response, the user session, the
 * database connection and the request parameters.
 */
public interface TransactionContext extends PageContext2 {

  ContextManager getContextManager();

  HttpServletRequest getRequest();

  HttpServletResponse getResponse();

  /** The writer of the response page (UTF-8). */
  PrintWriter getWriter();

  /** The page being built; written to the response when the transaction ends. */
  StringBuilder getPageBuffer();

  /** The database connection of the request, in one database transaction. */
  Connection getConnection();

  IDManager getIDManager();

  UserSession getUserSession();

  boolean isAuthenticated();

  boolean isSystemAdministrator();

  /** The user the request works for: the logged in user, absent in an anonymous session. */
  Optional<User2> assignment();

  User2 assignmentOrNull();

  Optional<String> assignmentId();

  AccessRights getAccessControl();

  /** The objects the user of the request may see and change. */
  PermittedObjectPool getPermittedObjectPool();

  /** Makes calendars in the time zone and locale of the request. */
  CalendarFactory calendarFactory();

  /** How titles are shown with their codes. */
  NameFormatter getTitleAndIdFormat();

  Info getInfo();

  /** The licence of the installation. */
  LicenseChecker getLicenseChecker();

  Locale getLocale();

  TimeZone timeZone();

  MessageBundle getBundle();

  /** The text of the key in the session's bundle. */
  String getResourceString(String key);

  Layout getLayout();

  CommonEcsComponent commonEcsComponent();

  /** Builds the page document with the common head around the body. */
  Html html(Body body);

  /** The URL of the application, ending with a slash. */
  String getBaseUrl();

  /** The URL of the application with scheme and host. */
  String getAbsoluteBaseUrl();

  /** The scheme and host (and port) of the request, such as https://host:8443. */
  String getSchemeAndAuthority();

  String getDocumentRoot();

  /** The URL of the transaction with the code. */
  String getTransactionUrl(String txCode);

  boolean isPost();

  /** The HTTP session of the request; created when there is none. */
  HttpSession getSession();

  /**
   * The model of the page to show (as request attribute "view"); it is rendered by the page
   * /WEB-INF/views/&lt;simple class name&gt;.jsp when that exists.
   */
  void setView(Object view);

  /** Replaces the page being built. */
  void setContent(String content);

  /** Replaces the page being built with the content, sent with its content type. */
  default void setContent(Response2 content) {
    // The content type is taken from the content itself and set on the response before the page
    // text is replaced.
    getResponse().setContentType(content.getContentType());
    // Only the text of the content is kept in the page, through its toString.
    setContent(content.toString());
  }

  /** Enrols users in sessions of courses, as the context manager does. */
  default com.lorlator.appl.course.EnrollmentService getEnrollmentService() {
    // A default method built on getContextManager, so implementations need not override it.
    return getContextManager().getEnrollmentService();
  }

  /** How names of people are shown, as the application's settings say. */
  default NameFormat nameFormat() {
    // Also a default method delegating to the context manager, so implementations need not
    // override it.
    return getContextManager().getNameFormat();
  }

  String getStringParameter(String name);

  String getStringParameter(String name, String defaultValue);

  String getStringParameterIgnoreCase(String name);

  String getStringParameterIgnoreCase(String name, String defaultValue);

  String[] getUtf8ParameterValues(String name);

  Map<String, String[]> getUtf8ParameterMap();

  Enumeration<String> getParameterNames();

  int getIntParameter(String name);

  int getIntParameter(String name, int defaultValue);

  float getFloatParameter(String name, float defaultValue);

  boolean getBooleanParameter(String name);

  /** Whether the parameter is "Y" (ignoring case). */
  boolean getYnParameter(String name);

  boolean getYnParameter(String name, boolean defaultValue);

  Timestamp getTimestampParameter(String name);

  /** After the transaction, the client is redirected to the same transaction with this query string. */
  void setRedirectQueryString(String queryString);

  /** After the transaction, the client is redirected to the URL. */
  void setRedirectUrl(String url);

  /** After the transaction, the top frame is reloaded with the transaction and this query string. */
  void setTopLocationQueryString(String queryString);
}

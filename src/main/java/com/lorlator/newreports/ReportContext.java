package com.lorlator.newreports;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.util.CalendarFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;

/**
 * What a report generator needs while it runs: the connection, the requesting user, the request
 * holding the report options, and the user's locale, bundle and time zone.
 */
public interface ReportContext {

  Connection getConnection();

  ContextManager getContextManager();

  /** The request whose parameters hold the report options. */
  HttpServletRequest getRequest();

  /** The user the report is made for. */
  User2 getUser();

  UserSession getSession();

  Locale getLocale();

  ResourceBundle getResourceBundle();

  TimeZone getTimeZone();

  CalendarFactory getCalendarFactory();

  default NameFormat getNameFormat() {
    // The name format comes from the site, not from the report user.
    return getContextManager().getNameFormat();
  }

  /** The report options of this run. */
  ReportOptions getOptions();

  /** The service that hands out the user's permitted objects. */
  default ContextManager getPermissionService() {
    return getContextManager();
  }

  /** The user whose rights the report is made with: the report's owner where known, else the user. */
  default User2 getOwner() {
    return getUser();
  }

  /** The user who looks at the report's data, as {@link #getUser()}. */
  default User2 getViewer() {
    return getUser();
  }

  /** Hands out the permitted objects of a user (getPool(userId, scope)). */
  default ContextManager getPermissionPools() {
    return getContextManager();
  }

  /** Where the permitted objects of the pools are looked up. */
  default Connection getPermissionScope() {
    return getConnection();
  }

  default com.lorlator.context.user.UserContext.SiteSettings getSiteSettings() {
    return getContextManager().getSettings().getSiteSettings();
  }

  /** Where the permitted objects are looked up. */
  default Connection getDomain() {
    return getConnection();
  }

  default ResourceBundle getBundle() {
    return getResourceBundle();
  }

  default ResourceBundle getMessages() {
    return getResourceBundle();
  }

  default Locale getUserLocale() {
    return getLocale();
  }

  default String getUserId() {
    // This depends on getUser returning a user.
    return getUser().getUserId();
  }

  default TimeZone getDisplayTimeZone() {
    return getTimeZone();
  }

  default TimeZone getDisplayOptions() {
    return getTimeZone();
  }

  default CalendarFactory getCalendar() {
    return getCalendarFactory();
  }

  default CalendarFactory getDateSettings() {
    return getCalendarFactory();
  }

  default CalendarFactory getLocaleSettings() {
    return getCalendarFactory();
  }

  /** The date the report is made as of: now, in the user's zone. */
  default Supplier<Calendar> getAsOfDate() {
    // A new Calendar is made at each get, so each call reads the current time, zone and locale.
    return () -> Calendar.getInstance(getTimeZone(), getLocale());
  }

  default Supplier<Calendar> getCalendarProvider() {
    return getAsOfDate();
  }

  default Supplier<Calendar> getCalendarSupplier() {
    return getAsOfDate();
  }

  /** The user whose owned organisations a report adds to the user's own. */
  default User2 getCriteria() {
    return getUser();
  }

  default User2 getReportGroup() {
    return getCriteria();
  }

  /** Finds the organisations of a user. */
  default com.lorlator.appl.organization.OrganizationDao getOrganizationResolver() {
    // A new DAO is made at each call, on this run's connection.
    return new com.lorlator.appl.organization.OrganizationDao(getConnection());
  }

  /** The permitted objects and settings the report is made with. */
  default com.lorlator.core.AncestorTraversal getTraversal() {
    // A new traversal is made at each call.
    return new com.lorlator.core.AncestorTraversal(getContextManager());
  }

  /** The id the report's permitted objects are looked up under: the report user's. */
  default String getCourseId() {
    return getUserId();
  }

  default ContextManager getSite() {
    return getContextManager();
  }

  default CourseCatalog getCourseCatalog() {
    return getContextManager().getCourseCatalog();
  }

  /** The localized text of the key, or the key when the bundle lacks it. */
  default String getText(String key) {
    try {
      // A missing key is shown as the key itself, e.g. "report.title", instead of failing the
      // report.
      return getResourceBundle().getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }

  default String getHeaderTitle(String key) {
    return getText(key);
  }

  default String getLabel(String key) {
    return getText(key);
  }

  /**
   * The criteria of this run as label/value rows: one row for each option that has values; the
   * label is the text of prefix + option name.
   */
  default String[][] getOption(String prefix) {
    // With no options, the result is an empty array, not null.
    List<String[]> rows = new ArrayList<>();
    ReportOptions options = getOptions();
    if (options != null) {
      for (String name : options.getNames()) {
        Set<String> values = options.getValues(name);
        // Options with no values give no row.
        if (!values.isEmpty()) {
          // Example: prefix "opt." and option "status" with values A and B give the row {text of
          // "opt.status", "A, B"}; rows follow the order of getNames.
          rows.add(new String[] {getText(prefix + name), String.join(", ", values)});
        }
      }
    }
    return rows.toArray(new String[0][]);
  }

  default String[][] getSetting(String prefix) {
    return getOption(prefix);
  }

  default String[][] getReportInfo(String prefix) {
    return getOption(prefix);
  }

  default String[][] getGenerationInfo(String prefix) {
    return getOption(prefix);
  }
}

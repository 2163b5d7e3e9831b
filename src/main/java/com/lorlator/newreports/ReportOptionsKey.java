/*
 * Names the request parameters a report reads, where each constant's toString is the parameter
 * name. getValues, getValue and readValue read that parameter from the context's request,
 * returning an empty set or null when there is no request. requiredLicenses returns the shared
 * static array, which starts out empty.
 */
package com.lorlator.newreports;

import com.lorlator.core.ContextManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/** The report options; each is read from the request parameter of its name. */
public enum ReportOptionsKey {
  YEAR,
  WEEK,
  START_DATE,
  USERS,
  END_DATE,
  DATE_RANGE,
  YEAR_FROM,
  WEEK_FROM,
  TEXT_FILTER_1,
  TEXT_FILTER_2,
  TEXT_FILTER_3,
  TEXT_FILTER_4,
  TEXT_FILTER_5,
  TEXT_FILTER_6,
  STATUSES,
  SECOND_DATE,
  ORGANIZATIONS,
  LOWERCASE_FILTER_1,
  LOWERCASE_FILTER_2,
  INCLUDE_INACTIVE,
  INCLUDE_EXPIRED,
  GROUPS,
  FIRST_DATE,
  FILTERS,
  FILTER,
  CONTEXT_FILTER,
  CLOSED_ACCOUNT_FILTER,
  CERTIFICATIONS,
  USER,
  TYPES,
  SUBGROUPS,
  STATUS_FILTER,
  STATISTICS,
  SELECTED_VALUES,
  SELECTED_FILTERS,
  SECOND_FILTER,
  SEARCH,
  REQUEST_FILTER,
  REPORT_ID,
  REPORT_FORMAT,
  PROJECT_IDS,
  ORGANIZATION,
  NAME_SEARCH,
  JOB_PROFILES,
  ITEMS,
  HIERARCHY,
  GROUP_ID,
  GROUP,
  FIRST_FILTER,
  DEPARTMENT,
  DATE_TO,
  DATE_FROM,
  DATE,
  COURSE_IDS,
  COURSE_ID,
  CERTIFICATION_GROUPS,
  TEST,
  EVALUATION_EXAM,
  SUPERVISOR_ASSESSMENT,
  CERTIFICATION_EXAM,
  SURVEY,
  SKILLS_EXAM,
  QUESTION_POOLS;

  private static int[] licenses = new int[0];

  /** The non-blank values of this option in the context's request. */
  public Set<String> getValues(ReportContext context) {
    HttpServletRequest request = context.getRequest();
    // A context without a request, such as the scheduler's when built differently, yields no
    // values rather than failing.
    String[] values = request == null ? null : request.getParameterValues(toString());
    if (values == null) {
      return Collections.emptySet();
    }
    // A LinkedHashSet keeps request order and drops duplicates and blanks, so values {"a", " ",
    // "a", "b"} give [a, b].
    Set<String> result = new LinkedHashSet<>();
    for (String value : values) {
      if (StringUtils.isNotBlank(value)) {
        result.add(value);
      }
    }
    return result;
  }

  /** The value of this option in the context's request, or null. */
  public String getValue(ReportContext context) {
    // The context manager is passed on, but readValue reads only the request, and getParameter
    // gives the first value of a repeated parameter.
    return readValue(context.getContextManager(), context.getRequest());
  }

  public String valueFor(ReportContext context) {
    return getValue(context);
  }

  public String readValue(ContextManager contextManager, HttpServletRequest request) {
    return request == null ? null : request.getParameter(toString());
  }

  public static int[] requiredLicenses() {
    return licenses;
  }
}

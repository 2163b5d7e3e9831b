package com.lorlator.appl.plan.model;

import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.eligibility2.CourseEligibility;
import com.lorlator.tx.mail.MailConfig;

import java.util.Calendar;
import java.util.ResourceBundle;

import org.apache.ecs.html.Form;

public class StudentPlan {
  private Object action;
  private ResourceBundle bundle;
  private Object csrfToken;
  private Object directory;
  private Object displayMode;
  private CourseEligibility eligibility;
  private String fullName;
  private Object learner;
  private Object locale;
  private MailConfig mailConfig;
  private String mode;
  private Object pageContext;
  private Calendar periodEnd;
  private Calendar periodStart;
  private CourseCacheEntry planCacheEntry;
  private String planId;
  private String planKey;
  private CourseRegistry registry;
  private String selectedField;
  private Object session;
  private Object site;
  private Object status;
  private Object student;
  private String targetUserId;
  private String termId;
  private Object timeZone;
  private Object user;
  private boolean anonymous;
  private boolean editable;
  private boolean filterChecked;
  private boolean impersonating;
  private boolean readOnly;
  private final java.util.Map<String, String> hiddenParameters = new java.util.HashMap<>();
  /** Adds the plan's value of the parameter to the form as a hidden field (blank when it has none). */
  public void addHiddenParameter(Form form, String name) {
    String value = hiddenParameters.get(name);
    form.addElement(new org.apache.ecs.html.Input(org.apache.ecs.html.Input.HIDDEN, name, value == null ? "" : value));
  }

  public Object getAction() { return action; }
  public ResourceBundle getBundle() { return bundle; }
  public Object getCsrfToken() { return csrfToken; }
  public Object getDirectory() { return directory; }
  public Object getDisplayMode() { return displayMode; }
  public CourseEligibility getEligibility() { return eligibility; }
  public String getFullName() { return fullName; }
  public Object getLearner() { return learner; }
  public Object getLocale() { return locale; }
  public MailConfig getMailConfig() { return mailConfig; }
  public String getMode() { return mode; }
  /** The script that shows the plan from the year and month on (keeping the filter when asked). */
  public String getNavigateScript(int year, int month, boolean keepFilter) {
    return "return navigatePlan(" + year + "," + month + "," + keepFilter + ");";
  }

  public Object getPageContext() { return pageContext; }
  public Calendar getPeriodEnd() { return periodEnd; }
  public Calendar getPeriodStart() { return periodStart; }
  public CourseCacheEntry getPlanCacheEntry() { return planCacheEntry; }
  public String getPlanId() { return planId; }
  public String getPlanKey() { return planKey; }
  public CourseRegistry getRegistry() { return registry; }
  public String getSelectedField() { return selectedField; }
  public Object getSession() { return session; }
  public Object getSite() { return site; }
  public Object getStatus() { return status; }
  public Object getStudent() { return student; }
  public String getTargetUserId() { return targetUserId; }
  public String getTermId() { return termId; }
  public Object getTimeZone() { return timeZone; }
  public Object getUser() { return user; }
  public boolean isAnonymous() { return anonymous; }
  public boolean isEditable() { return editable; }
  public boolean isFilterChecked() { return filterChecked; }
  public boolean isImpersonating() { return impersonating; }
  public boolean isReadOnly() { return readOnly; }
  /** The registry with the id: the plan's own registry when it is the learner's; else null. */
  public CourseRegistry findRegistry(String registryId) {
    return registryId != null && registry != null && registryId.equals(targetUserId) ? registry : null;
  }

}

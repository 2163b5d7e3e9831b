/*
 * Carries the state of one learning-plan page. That state covers who is viewing and whose plan it
 * is, locale, time zone and bundle, the period shown, filter and display settings, the course
 * registry and eligibility, and values for hidden form fields. Nearly everything is exposed
 * through plain getters. Three methods hold logic: addHiddenParameter writes a hidden input into
 * an ECS form from hiddenParameters, getNavigateScript builds the script that moves the calendar,
 * and findRegistry gives out the registry only for the target user.
 */
package com.lorlator.appl.plan.model;

import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.eligibility2.CourseEligibility;
import com.lorlator.tx.mail.MailConfig;

import java.util.Calendar;
import java.util.ResourceBundle;

import org.apache.ecs.html.Form;

public class StudentPlan {
    private String action;
    private ResourceBundle bundle;
    private String csrfToken;
    private com.lorlator.appl.user.UserDirectory directory;
    private String displayMode;
    private CourseEligibility eligibility;
    private String fullName;
    private com.lorlator.appl.user.User2 learner;
    private java.util.Locale locale;
    private MailConfig mailConfig;
    private String mode;
    private com.lorlator.view.PageContext pageContext;
    /**
     * The period bounds are mutable Calendar objects, and the getters return them by reference, so
     * a caller that changes one changes this plan's period.
     */
    private Calendar periodEnd;
    private Calendar periodStart;
    private CourseCacheEntry planCacheEntry;
    private String planId;
    private String planKey;
    private CourseRegistry registry;
    private String selectedField;
    private Object session;
    private com.lorlator.core.ContextManager site;
    private StatusType status;
    private com.lorlator.appl.user.User2 student;
    private String targetUserId;
    private String termId;
    private java.util.TimeZone timeZone;
    private com.lorlator.appl.user.User2 user;
    private boolean anonymous;
    private boolean editable;
    private boolean filterChecked;
    private boolean impersonating;
    private boolean readOnly;
    /**
     * Holds parameter values by name. This class only reads the map, and a name with no entry
     * turns into an empty hidden value.
     */
    private final java.util.Map<String, String> hiddenParameters = new java.util.HashMap<>();
    /** Adds the plan's value of the parameter to the form as a hidden field (blank when it has none). */
    public void addHiddenParameter(Form form, String name) {
        // A missing name gives "" rather than null, so the input is still rendered. For example,
        // addHiddenParameter(form, "planId") with no entry adds a hidden planId field whose value
        // is empty.
        String value = hiddenParameters.get(name);
        form.addElement(new org.apache.ecs.html.Input(org.apache.ecs.html.Input.HIDDEN, name, value == null ? "" : value));
    }

    public String getAction() { return action; }
    public ResourceBundle getBundle() { return bundle; }
    public String getCsrfToken() { return csrfToken; }
    public com.lorlator.appl.user.UserDirectory getDirectory() { return directory; }
    public String getDisplayMode() { return displayMode; }
    public CourseEligibility getEligibility() { return eligibility; }
    public String getFullName() { return fullName; }
    public com.lorlator.appl.user.User2 getLearner() { return learner; }
    public java.util.Locale getLocale() { return locale; }
    public MailConfig getMailConfig() { return mailConfig; }
    public String getMode() { return mode; }
    /** The script that shows the plan from the year and month on (keeping the filter when asked). */
    public String getNavigateScript(int year, int month, boolean keepFilter) {
        // The arguments are concatenated without quotes or any month adjustment. For example, (Y,
        // 3, true) gives return navigatePlan(Y,3,true); and the month reaches the script exactly
        // as passed.
        return "return navigatePlan(" + year + "," + month + "," + keepFilter + ");";
    }

    public com.lorlator.view.PageContext getPageContext() { return pageContext; }
    public Calendar getPeriodEnd() { return periodEnd; }
    public Calendar getPeriodStart() { return periodStart; }
    public CourseCacheEntry getPlanCacheEntry() { return planCacheEntry; }
    public String getPlanId() { return planId; }
    public String getPlanKey() { return planKey; }
    public CourseRegistry getRegistry() { return registry; }
    public String getSelectedField() { return selectedField; }
    public Object getSession() { return session; }
    public com.lorlator.core.ContextManager getSite() { return site; }
    public StatusType getStatus() { return status; }
    public com.lorlator.appl.user.User2 getStudent() { return student; }
    public String getTargetUserId() { return targetUserId; }
    public String getTermId() { return termId; }
    public java.util.TimeZone getTimeZone() { return timeZone; }
    public com.lorlator.appl.user.User2 getUser() { return user; }
    public boolean isAnonymous() { return anonymous; }
    public boolean isEditable() { return editable; }
    public boolean isFilterChecked() { return filterChecked; }
    public boolean isImpersonating() { return impersonating; }
    public boolean isReadOnly() { return readOnly; }
    /** The registry with the id: the plan's own registry when it is the learner's; else null. */
    public CourseRegistry findRegistry(String registryId) {
        // Returns the registry only when a registry is set and the id equals targetUserId. A null
        // id, a null registry or any other id gives null; for example, findRegistry(targetUserId)
        // returns registry, while findRegistry("x") returns null.
        return registryId != null && registry != null && registryId.equals(targetUserId) ? registry : null;
    }

}

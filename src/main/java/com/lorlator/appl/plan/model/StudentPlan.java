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
  public void addHiddenParameter(Form a, String b) { }  // TODO studentplan.addHiddenParameter(form1, decodeString(4788, 24911));
  public Object getAction() { return action; }  // BEAN form.setAction(studentplan.getAction());
  public ResourceBundle getBundle() { return bundle; }  // BEAN ResourceBundle resourcebundle = studentplan.getBundle();
  public Object getCsrfToken() { return csrfToken; }  // BEAN dialog = (new PopupDialog(mailconfig, mailconfig.getSender(), mailconfig.getRecipient(), null, mailc
  public Object getDirectory() { return directory; }  // BEAN ItemLinkBuilder itemlinkbuilder = new ItemLinkBuilder(studentplan.getSite(), studentplan.getDirector
  public Object getDisplayMode() { return displayMode; }  // BEAN DisplayMode displaymode = DisplayMode.fromValue(plan.getDisplayMode());
  public CourseEligibility getEligibility() { return eligibility; }  // BEAN CourseEligibility courseeligibility = studentplan.getEligibility();
  public String getFullName() { return fullName; }  // BEAN h3.addElement((new Span(plan.isAnonymous() ? pagecontext2.getResourceString(decodeString(4699, -2919
  public Object getLearner() { return learner; }  // BEAN if(courseeligibility.getEligibleIds(studentplan.getTermId(), studentplan.getLearner(), map).contains
  public Object getLocale() { return locale; }  // BEAN dl.addElement((new DD()).addElement(EKPDate.dateFormat(false, studentplan.getLocale(), Calendar.getI
  public MailConfig getMailConfig() { return mailConfig; }  // BEAN MailConfig mailconfig = plan1.getMailConfig();
  public String getMode() { return mode; }  // BEAN componentpanel.addParameter(decodeString(4788, 24911), plan.getMode().toUpperCase());
  public Object getNavigateScript(int a, int b, boolean c) { return null; }  // TODO button.setOnClick(studentplan.getNavigateScript(j - 1, k, true));
  public Object getPageContext() { return pageContext; }  // BEAN return course.getFeature().createSelector(studentplan.getPageContext(), studentplan.getTermId(), cou
  public Calendar getPeriodEnd() { return periodEnd; }  // BEAN Calendar calendar1 = studentplan.getPeriodEnd();
  public Calendar getPeriodStart() { return periodStart; }  // BEAN Calendar calendar = studentplan.getPeriodStart();
  public CourseCacheEntry getPlanCacheEntry() { return planCacheEntry; }  // BEAN CourseCacheEntry coursecacheentry = plan.getPlanCacheEntry();
  public String getPlanId() { return planId; }  // BEAN a.setOnClick((new StringBuilder()).append(decodeString(4682, -13342)).append(pagecontext.encryptStri
  public String getPlanKey() { return planKey; }  // BEAN toolbar = new ToolbarView(plan1.getPlanKey(), decodeString(4720, 14034), String.valueOf(decodeString
  public CourseRegistry getRegistry() { return registry; }  // BEAN CourseRegistry courseregistry = studentplan.getRegistry();
  public String getSelectedField() { return selectedField; }  // BEAN String s1 = studentplan.getSelectedField();
  public Object getSession() { return session; }  // BEAN RightsEvaluator rightsevaluator = new RightsEvaluator(studentplan.getSession(), studentplan.getUser(
  public Object getSite() { return site; }  // BEAN RightsEvaluator rightsevaluator = new RightsEvaluator(studentplan.getSession(), studentplan.getUser(
  public Object getStatus() { return status; }  // BEAN span1.addElement(createStatusSelect(resourcebundle, plan.getStatus().name()).generate());
  public Object getStudent() { return student; }  // BEAN boolean flag = rightsevaluator.hasSubstitute(plan.getStudent(), planentry.courseId, planentry.fieldI
  public String getTargetUserId() { return targetUserId; }  // BEAN return course.getFeature().createSelector(studentplan.getPageContext(), studentplan.getTermId(), cou
  public String getTermId() { return termId; }  // BEAN RightsEvaluator rightsevaluator = new RightsEvaluator(studentplan.getSession(), studentplan.getUser(
  public Object getTimeZone() { return timeZone; }  // BEAN String s1 = DeadlineStatus.PROGRESS_STATUS_DEADLINE.format(deadlinecalc, resourcebundle, studentplan
  public Object getUser() { return user; }  // BEAN dialog = (new PopupDialog(mailconfig, mailconfig.getSender(), mailconfig.getRecipient(), null, mailc
  public boolean isAnonymous() { return anonymous; }  // BEAN tr.addElement((new TH(resourcebundle.getString(studentplan.isAnonymous() ? decodeString(4768, -11212
  public boolean isEditable() { return editable; }  // BEAN boolean flag = studentplan.isEditable();
  public boolean isFilterChecked() { return filterChecked; }  // BEAN boolean flag = plan.isFilterChecked();
  public boolean isImpersonating() { return impersonating; }  // BEAN if(courseregistry1 == null || studentplan.isImpersonating())
  public boolean isReadOnly() { return readOnly; }  // BEAN div.addElement(dl).addElement(form).addElement(HtmlFactory.createHiddenField(decodeString(4688, 2011
  public CourseRegistry findRegistry(String a) { return null; }  // TODO CourseRegistry courseregistry1 = studentplan.findRegistry(gradeentry.getRegistryId());
}

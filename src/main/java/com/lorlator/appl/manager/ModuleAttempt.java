package com.lorlator.appl.manager;

import com.lorlator.sync.model.CourseRevisionCriterion;

public class ModuleAttempt {
  private String code;
  private String courseId;
  private Object feature;
  private String packageId;
  private String title;
  public String getCode() { return code; }  // BEAN courseCode = moduleAttempt.getCode();
  public String getCourseId() { return courseId; }  // BEAN courseId = moduleAttempt.getCourseId();
  public Object getFeature() { return feature; }  // BEAN courseFeature = moduleAttempt.getFeature();
  public String getPackageId() { return packageId; }  // BEAN optPackageId = moduleAttempt.getPackageId();
  public String getTitle() { return title; }  // BEAN title = moduleAttempt.getTitle();
  public AccessRule getAccessRule(CourseRevisionCriterion a) { return null; }  // TODO AccessRule rule = moduleAttempt.getAccessRule(referenceType);
}

package com.lorlator.appl.manager;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.enablement.ChargeItem;

public class LearningModuleDetails {
  private String bundleId;
  private String description;
  private String feature;
  private Object finishDate;
  private String learningId;
  private String learningType;
  private String packageId;
  private Object pathEntryValue;
  private String sessionId;
  private Object status;
  private String statusKey;
  private String title;
  private boolean inactive;
  private boolean required;
  private String tx;
  public LearningModuleDetails(ChargeItem p0, String p1) { }  // TODO
  public LearningModuleDetails(String p0, String p1, String p2, Feature p3, String p4) { }  // TODO
  public String getBundleId() { return bundleId; }  // BEAN return lmdata == null ? null : lmdata.getHistoryDescriptorByBundleId(getLearningModuleDisplay().getB
  public String getDescription() { return description; }  // BEAN moduleDrillDown.getDescription(), moduleDrillDown.isRequired(),
  public String getFeature() { return feature; }  // BEAN if ( useTrainingHistory && connection != null && (learningModule.getFeature().equals(Feature.PROGRAM
  public Object getFinishDate() { return finishDate; }  // BEAN return isCompleted() && !isBySubstitute() && completedLearningModuleDrillDownSeq.size() == 1 ? compl
  public String getLearningId() { return learningId; }  // BEAN ModuleAttempt moduleAttempt = index.attempts.get(learningModule.getLearningId());
  public String getLearningType() { return learningType; }  // BEAN return EnrollmentLinkBuilder.isEnrollAndLaunchIncluded(learningDisplay.getLearningType(), builder.ge
  public String getPackageId() { return packageId; }  // BEAN learningModule.getPackageId(), childTrainingId, referenceType, isRequired, childTrainingIdSet, index
  public Object getPathEntryValue() { return pathEntryValue; }  // BEAN super(learningDisplay.getLearningId(), learningDisplay.getTitle(), learningDisplay.getPathEntryValue
  public String getSessionId() { return sessionId; }  // BEAN return learningDisplay.getSessionId();
  public Object getStatus() { return status; }  // BEAN completed.setStatus(learningModule.getStatus());
  public String getStatusKey() { return statusKey; }  // BEAN if ( utd == null || !CourseStatus.isPassed(utd.getOverallStatus(learningModule.getStatusKey())) ) {
  public String getTitle() { return title; }  // BEAN super(learningDisplay.getLearningId(), learningDisplay.getTitle(), learningDisplay.getPathEntryValue
  public boolean isInactive() { return inactive; }  // BEAN completed.setInactive(learningModule.isInactive());
  public boolean isRequired() { return required; }  // BEAN referenceType, learningModule.isRequired(),
  public void setDescription(String a) { this.description = a; }  // BEAN learningDisplay.setDescription(description);
  public void setInactive(boolean a) { this.inactive = a; }  // BEAN completed.setInactive(learningModule.isInactive());
  public void setPackageId(String a) { this.packageId = a; }  // BEAN learningModule.setPackageId(optPackageId);
  public void setRequired(boolean a) { this.required = a; }  // BEAN learningModule.setRequired(isRequired);
  public void setStatus(Object a) { this.status = a; }  // BEAN completed.setStatus(learningModule.getStatus());
  public void setTitle(String a) { this.title = a; }  // BEAN learningDisplay.setTitle(title);
  public void setTx(String a) { this.tx = a; }  // BEAN learningDisplay.setTx(tx);
}

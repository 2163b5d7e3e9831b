package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;
import java.util.List;

public class Appraisal {
  private Object accessLevels;
  private Employee appraisee;
  private String code;
  private Object currentRole;
  private Object currentStage;
  private Object displayOptions;
  private Employee employee;
  private Object form;
  private String id;
  private Object period;
  private Object records;
  private Object role;
  private List<Role2> roles;
  private Object settings;
  private Object stage;
  private Object status;
  private String subjectId;
  private Object template;
  private boolean locked;
  public Object getAccessLevels() { return accessLevels; }  // BEAN if(appraisal.getAccessLevels() == null || appraisal.getAccessLevels().isEmpty()){
  public Employee getAppraisee() { return appraisee; }  // BEAN if(!isApplicableTo(appraisal.getAppraisee())){
  public String getCode() { return code; }  // BEAN batch.save(appraisal.getCode(), (Timestamp) appraisal.getSettings().getDeadline().date.orNull(), get
  public Object getCurrentRole() { return currentRole; }  // BEAN if (isLocked(appraisal) || column.isRestricted(null, appraisal.getStage(), appraisal.getCurrentRole(
  public Object getCurrentStage() { return currentStage; }  // BEAN if (employee.getLevel() > appraisal.getCurrentStage().getEmployee().getLevel()) {
  public Object getDisplayOptions() { return displayOptions; }  // BEAN false, decryptString(15692, -15183), item.ratingOptions, appraisal.getDisplayOptions());
  public Employee getEmployee() { return employee; }  // BEAN filterList = filterEntries(appraisal.getEmployee(), appraisal.getRoles(), template);
  public Object getForm() { return form; }  // BEAN if (isActive(appraisal.getForm())) {
  public String getId() { return id; }  // BEAN final AppraisalCommentRecord record = new AppraisalCommentRecord(null, appraisal.getId(),
  public Object getPeriod() { return period; }  // BEAN appraisal.getPeriod().startDate, saveContext.calendarFactory());
  public Object getRecords() { return records; }  // BEAN if (hasPastRecords(appraisal.getRecords())) {
  public Object getRole() { return role; }  // BEAN return filterEntries(!Role.APPRAISEE.matches(appraisal.getRole())).isEmpty();
  public List<Role2> getRoles() { return roles; }  // BEAN final boolean appraisee = !Role2.APPRAISEE.isIn(appraisal.getRoles());
  public Object getSettings() { return settings; }  // BEAN boolean allowCopy = appraisal.getSettings().isCopyAllowed();
  public Object getStage() { return stage; }  // BEAN if (isLocked(appraisal) || column.isRestricted(null, appraisal.getStage(), appraisal.getCurrentRole(
  public Object getStatus() { return status; }  // BEAN boolean canView = column.isEditable(null, appraisal.getStatus(), appraisal.getRole(), visible);
  public String getSubjectId() { return subjectId; }  // BEAN TD nameCell = buildCell(ec, cycle.getSubjectId(), record, isAppraisee, cycle.getRoles(), editable, b
  public Object getTemplate() { return template; }  // BEAN final Params params = appraisal.getTemplate().getParams();
  public boolean isLocked() { return locked; }  // BEAN menu.setEnabled(!cycle.isLocked());
}

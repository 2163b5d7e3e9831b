package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;

import java.util.List;

public class Appraisal {
  private List<com.lorlator.appl.appraisal.access.DefaultAccessLevels> accessLevels;
  private Employee appraisee;
  private String code;
  private Role2 currentRole;
  private Object currentStage;
  private Object displayOptions;
  private Employee employee;
  private Object form;
  private String id;
  private Object period;
  private Object records;
  private Role2 role;
  private List<Role2> roles;
  private Object settings;
  private Object stage;
  private Object status;
  private String subjectId;
  private Object template;
  private boolean locked;
  public List<com.lorlator.appl.appraisal.access.DefaultAccessLevels> getAccessLevels() { return accessLevels; }
  public Employee getAppraisee() { return appraisee; }
  public String getCode() { return code; }
  public Role2 getCurrentRole() { return currentRole; }
  public Object getCurrentStage() { return currentStage; }
  public Object getDisplayOptions() { return displayOptions; }
  public Employee getEmployee() { return employee; }
  public Object getForm() { return form; }
  public String getId() { return id; }
  public Object getPeriod() { return period; }
  public Object getRecords() { return records; }
  public Role2 getRole() { return role; }
  public List<Role2> getRoles() { return roles; }
  public Object getSettings() { return settings; }
  public Object getStage() { return stage; }
  public Object getStatus() { return status; }
  public String getSubjectId() { return subjectId; }
  public Object getTemplate() { return template; }
  public boolean isLocked() { return locked; }
}

package com.lorlator.appl.manager;

public class CompletedModuleInfo {
  private String learningId;
  public String getLearningId() { return learningId; }  // BEAN return modules != null && !modules.isEmpty() && (modules.size() != 1 || !learningid.equals(modules.g
}

package com.lorlator.appl.manager;

public class CompletedModuleInfo {
  private String learningId;
  public String getLearningId() { return learningId; }
}

package com.lorlator.appl.questionpool;

import java.util.Map;

public class PermissionCollector {

  private boolean editPerm;
  private Map<String,String> permittedAssessmentPools;
  private Map<String,String> arg2;
  private Map<Integer,String> arg3;

  public PermissionCollector(boolean editPerm, Map<String,String> permittedAssessmentPools, Map<String,String> arg2, Map<Integer,String> arg3) {
    this.editPerm = editPerm;
    this.permittedAssessmentPools = permittedAssessmentPools;
    this.arg2 = arg2;
    this.arg3 = arg3;
  }

  public PermissionCollector() {
  }
}

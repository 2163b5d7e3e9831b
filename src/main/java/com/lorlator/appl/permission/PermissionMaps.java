package com.lorlator.appl.permission;

import java.util.Map;

public class PermissionMaps {
  private Map inherited;
  private Map<String, String> permissions;
  private Map permitted;
  private Map<String, String> subtreePermissions;
  public Map getInherited() { return inherited; }  // BEAN Map inherits = permMaps.getInherited();
  public Map<String, String> getPermissions() { return permissions; }  // BEAN permittedAssessmentPools = poolsByExact.getPermissions();
  public Map getPermitted() { return permitted; }  // BEAN Map perms = permMaps.getPermitted();
  public Map<String, String> getSubtreePermissions() { return subtreePermissions; }  // BEAN permittedPathPools = poolsByExact.getSubtreePermissions();
}

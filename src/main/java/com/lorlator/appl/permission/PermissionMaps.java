package com.lorlator.appl.permission;

import java.util.Map;

public class PermissionMaps {
  private Map inherited;
  private Map<String, String> permissions;
  private Map permitted;
  private Map<String, String> subtreePermissions;
  public Map getInherited() { return inherited; }
  public Map<String, String> getPermissions() { return permissions; }
  public Map getPermitted() { return permitted; }
  public Map<String, String> getSubtreePermissions() { return subtreePermissions; }
}

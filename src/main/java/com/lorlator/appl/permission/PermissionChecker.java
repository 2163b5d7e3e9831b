package com.lorlator.appl.permission;

import com.lorlator.appl.user.User2;

public class PermissionChecker {
  public PermissionChecker(PermittedObjectPool p0, User2 p1) { }  // TODO
  public boolean canAccess(String a) { return false; }  // TODO if (!toUserId.equals(fromCompanyId) && !permissions.canAccess(fromCompanyId)) {
}

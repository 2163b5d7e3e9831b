package com.lorlator.appl.report.wizard.criteria;

import com.lorlator.appl.permission.common.AppConstants;
import com.lorlator.appl.permission.keys.PermissionKey;
import com.lorlator.appl.permission.model.Permission;
import com.lorlator.core.UserSession;
import java.sql.Connection;

public class UserAttr {

  private int arg0;
  private Permission arg1;

  public UserAttr(int arg0, Permission arg1) {
    this.arg0 = arg0;
    this.arg1 = arg1;
  }

  public UserAttr(int arg0, PermissionKey arg1) {
    this.arg0 = arg0;
    this.arg1 = arg1;
  }

  public UserAttr(int arg0, AppConstants arg1) {
    this.arg0 = arg0;
    this.arg1 = arg1;
  }

  public UserAttr() {
  }

  public String setupDisplayValue(UserSession arg0, Connection arg1) {
    // LOGIC custom/ccs/newreports/userdirectory/UserDirectoryReport.java:117: userAttribute1.setupDisplayValue(call, con);
  }
}

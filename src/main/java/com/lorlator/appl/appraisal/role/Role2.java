package com.lorlator.appl.appraisal.role;

import java.util.List;

public enum Role2 {
  APPRAISEE;
  public Object code;
  public boolean isIn(List<Role2> a) { return false; }  // TODO boolean readOnly = !Role2.APPRAISEE.isIn(appraisal.getRoles());
  public Object matches(List<Role2> a) { return null; }  // TODO boolean isAppraisee = !Role2.APPRAISEE.matches(roles);
  public Object matches(Object a) { return null; }  // TODO boolean showWeight = !Role2.APPRAISEE.matches(appraisal.getCurrentRole());
}

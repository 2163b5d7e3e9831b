package com.lorlator.appl.appraisal.role;

import java.util.List;

public enum AppraisalRole {
  APPRAISEE;
  public boolean isIn(List<Role2> a) { return false; }  // TODO boolean notAppraisee = !AppraisalRole.APPRAISEE.isIn(appraisal.getRoles());
}

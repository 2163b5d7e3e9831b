package com.lorlator.appl.appraisal.role;

import java.util.List;

public enum AppraisalRole {
  APPRAISEE;
  public boolean isIn(List<Role2> a) {
    throw new UnsupportedOperationException("AppraisalRole.isIn is not implemented");
  }
}

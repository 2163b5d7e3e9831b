package com.lorlator.appl.appraisal.role;

import java.util.List;

public enum Role2 {
  APPRAISEE;
  public Object code;
  public boolean isIn(List<Role2> a) {
    throw new UnsupportedOperationException("Role2.isIn is not implemented");
  }
  public Object matches(List<Role2> a) {
    throw new UnsupportedOperationException("Role2.matches is not implemented");
  }
  public Object matches(Object a) {
    throw new UnsupportedOperationException("Role2.matches is not implemented");
  }
}

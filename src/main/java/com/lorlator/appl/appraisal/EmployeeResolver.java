package com.lorlator.appl.appraisal;

public class EmployeeResolver {
  public EmployeeResolver(Params p0) {
    throw new UnsupportedOperationException("EmployeeResolver is not implemented");
  }
}

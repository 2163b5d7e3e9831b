package com.lorlator.appl.appraisal;

public class Employee {
  private String id;
  private Object level;
  public String getId() { return id; }
  public Object getLevel() { return level; }
  public boolean hasAccess(String a) {
    throw new UnsupportedOperationException("Employee.hasAccess is not implemented");
  }
  public Object lookup(String a) {
    throw new UnsupportedOperationException("Employee.lookup is not implemented");
  }
}

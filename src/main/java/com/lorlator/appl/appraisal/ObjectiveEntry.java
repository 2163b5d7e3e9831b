package com.lorlator.appl.appraisal;

public class ObjectiveEntry {
  private String code;
  private Object entryCode;
  private String name;
  private Object values;
  private boolean organizationGoal;
  public ObjectiveEntry(ObjectiveRecord p0, String p1, String p2, Object p3) {
    throw new UnsupportedOperationException("ObjectiveEntry is not implemented");
  }
  public static Object detailsOf(ObjectiveEntry a) {
    throw new UnsupportedOperationException("ObjectiveEntry.detailsOf is not implemented");
  }
  public String getCode() { return code; }
  public Object getEntryCode() { return entryCode; }
  public String getName() { return name; }
  public Object getValues() { return values; }
  public boolean isOrganizationGoal() { return organizationGoal; }
  public static ObjectiveRecord recordOf(ObjectiveEntry a) {
    throw new UnsupportedOperationException("ObjectiveEntry.recordOf is not implemented");
  }
}

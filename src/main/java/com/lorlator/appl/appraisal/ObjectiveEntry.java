package com.lorlator.appl.appraisal;

public class ObjectiveEntry {
  private String code;
  private Object entryCode;
  private String name;
  private Object values;
  private boolean organizationGoal;
  public ObjectiveEntry(ObjectiveRecord p0, String p1, String p2, Object p3) { }  // TODO
  public static Object detailsOf(ObjectiveEntry a) { return null; }  // TODO if (ObjectiveEntry.detailsOf(row) != null) {
  public String getCode() { return code; }  // BEAN String recordCode = record.getCode();
  public Object getEntryCode() { return entryCode; }  // BEAN if (record.getEntryCode() == null) {
  public String getName() { return name; }  // BEAN TD firstCell = new TD(row.getName());
  public Object getValues() { return values; }  // BEAN rowElement.addElement(column.renderCell(ec, scale, row.getValues().getValue(column)));
  public boolean isOrganizationGoal() { return organizationGoal; }  // BEAN if (record.isOrganizationGoal()) {
  public static ObjectiveRecord recordOf(ObjectiveEntry a) { return null; }  // TODO ObjectiveRecord values = ObjectiveEntry.recordOf(record);
}

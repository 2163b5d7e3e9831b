package com.lorlator.appl.appraisal;

public class Entry {
  private Object agreedRating;
  private Object appraiseeRating;
  private Object appraiserRating;
  private boolean filtered;
  private boolean copyable;
  public Object allowCopy;
  public Object appraisalId;
  public Object column;
  public Object id;
  public Object lastImport;
  public Object prefix;
  public Object row;
  public Object targetDate;
  public Entry(String p0, Object p1, Object p2, int p3, int p4, String p5, Object p6, String p7, String p8, Object p9, Object p10, Object p11, boolean p12, boolean p13, boolean p14) { }  // TODO
  public static boolean addsRow(Entry a) { return false; }  // TODO if(((Entry.addsRow(e) && blankRows < this.rowCount) || maxR > r) && e.column == 0)
  public static Object agreedRatingOf(Entry a) { return null; }  // TODO Entry.agreedRatingOf(tryEntry), Entry.agreedRatingOf(entry),
  public static Object appraiseeRatingOf(Entry a) { return null; }  // TODO Entry.appraiseeRatingOf(tryEntry), Entry.appraiseeRatingOf(entry),
  public static Object appraiserRatingOf(Entry a) { return null; }  // TODO Entry.appraiserRatingOf(tryEntry), Entry.appraiserRatingOf(entry),
  public static Object detailsOf(Entry a) { return null; }  // TODO Entry.detailsOf(tryEntry), newAppraiseeRating, newAppraiserRating,
  public Object getAgreedRating() { return agreedRating; }  // BEAN if(!isAllBlank(e.getAppraiseeRating(), e.getAppraiserRating(), e.getAgreedRating()))
  public Object getAppraiseeRating() { return appraiseeRating; }  // BEAN if(!isAllBlank(e.getAppraiseeRating(), e.getAppraiserRating(), e.getAgreedRating()))
  public Object getAppraiserRating() { return appraiserRating; }  // BEAN if(!isAllBlank(e.getAppraiseeRating(), e.getAppraiserRating(), e.getAgreedRating()))
  public Object getValue(AppraisalCommentField a) { return null; }  // TODO return column.renderValue(pc, template, entry.getValue(column));
  public boolean hasContent() { return false; }  // TODO if(e.lastImport || e.hasContent() || blankRows < this.rowCount ||
  public static Object howOf(Entry a) { return null; }  // TODO entry.targetDate, Entry.howOf(entry),
  public boolean isFiltered() { return filtered; }  // BEAN if(e.isFiltered())
  public static Object objectivesOf(Entry a) { return null; }  // TODO Entry.objectivesOf(entry),
  public void setCopyable(boolean a) { this.copyable = a; }  // BEAN e.setCopyable(!doNotCopyRows.contains(e.row));
  public void setFiltered(boolean a) { this.filtered = a; }  // BEAN e.setFiltered(filterRows.contains(e.row));
}

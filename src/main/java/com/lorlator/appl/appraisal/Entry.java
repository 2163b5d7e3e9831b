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
  public Entry(String p0, Object p1, Object p2, int p3, int p4, String p5, Object p6, String p7, String p8, Object p9, Object p10, Object p11, boolean p12, boolean p13, boolean p14) {
    throw new UnsupportedOperationException("Entry is not implemented");
  }
  public static boolean addsRow(Entry a) {
    throw new UnsupportedOperationException("Entry.addsRow is not implemented");
  }
  public static Object agreedRatingOf(Entry a) {
    throw new UnsupportedOperationException("Entry.agreedRatingOf is not implemented");
  }
  public static Object appraiseeRatingOf(Entry a) {
    throw new UnsupportedOperationException("Entry.appraiseeRatingOf is not implemented");
  }
  public static Object appraiserRatingOf(Entry a) {
    throw new UnsupportedOperationException("Entry.appraiserRatingOf is not implemented");
  }
  public static Object detailsOf(Entry a) {
    throw new UnsupportedOperationException("Entry.detailsOf is not implemented");
  }
  public Object getAgreedRating() { return agreedRating; }
  public Object getAppraiseeRating() { return appraiseeRating; }
  public Object getAppraiserRating() { return appraiserRating; }
  public Object getValue(AppraisalCommentField a) {
    throw new UnsupportedOperationException("Entry.getValue is not implemented");
  }
  public boolean hasContent() {
    throw new UnsupportedOperationException("Entry.hasContent is not implemented");
  }
  public static Object howOf(Entry a) {
    throw new UnsupportedOperationException("Entry.howOf is not implemented");
  }
  public boolean isFiltered() { return filtered; }
  public static Object objectivesOf(Entry a) {
    throw new UnsupportedOperationException("Entry.objectivesOf is not implemented");
  }
  public void setCopyable(boolean a) { this.copyable = a; }
  public void setFiltered(boolean a) { this.filtered = a; }
}

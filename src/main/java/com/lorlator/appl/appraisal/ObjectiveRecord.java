package com.lorlator.appl.appraisal;

public class ObjectiveRecord {
  public Object agreedRating;
  public Object appraiseeComments;
  public Object appraiseeRating;
  public Object appraiserComments;
  public Object appraiserRating;
  public ObjectiveRecord(String p0, String p1, String p2, String p3, String p4, boolean p5, String p6, String p7) {
    throw new UnsupportedOperationException("ObjectiveRecord is not implemented");
  }
}

package com.lorlator.appl.appraisal;

public class AppraisalCommentRecord {
  public Object appraisalId;
  public Object appraiseeAccepted;
  public Object appraiseeComment;
  public Object appraiserAccepted;
  public Object appraiserComment;
  public Object careerDevDialogue;
  public Object complianceAttitude;
  public Object id;
  public Object sectionId;
  public Object superAppraiserAccepted;
  public Object superAppraiserComment;
  public AppraisalCommentRecord(Object p0, Object p1, Object p2, String p3, String p4, String p5, String p6, boolean p7, boolean p8, boolean p9, boolean p10, Object p11) {
    throw new UnsupportedOperationException("AppraisalCommentRecord is not implemented");
  }
}

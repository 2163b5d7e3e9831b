package com.lorlator.appl.m;

public class AssignmentInfo {
  private boolean selfAwarded;
  public Object awardedDate() {
    throw new UnsupportedOperationException("AssignmentInfo.awardedDate is not implemented");
  }
  public Object certTitle() {
    throw new UnsupportedOperationException("AssignmentInfo.certTitle is not implemented");
  }
  public Object certificateId() {
    throw new UnsupportedOperationException("AssignmentInfo.certificateId is not implemented");
  }
  public Object comments() {
    throw new UnsupportedOperationException("AssignmentInfo.comments is not implemented");
  }
  public Object expirationDate() {
    throw new UnsupportedOperationException("AssignmentInfo.expirationDate is not implemented");
  }
  public void id() {
    throw new UnsupportedOperationException("AssignmentInfo.id is not implemented");
  }
  public boolean isSelfAwarded() { return selfAwarded; }
  public void latest() {
    throw new UnsupportedOperationException("AssignmentInfo.latest is not implemented");
  }
  public Object learnerId() {
    throw new UnsupportedOperationException("AssignmentInfo.learnerId is not implemented");
  }
  public Object referenceId() {
    throw new UnsupportedOperationException("AssignmentInfo.referenceId is not implemented");
  }
  public Object referenceText() {
    throw new UnsupportedOperationException("AssignmentInfo.referenceText is not implemented");
  }
  public Object shareText() {
    throw new UnsupportedOperationException("AssignmentInfo.shareText is not implemented");
  }
  public Object userId() {
    throw new UnsupportedOperationException("AssignmentInfo.userId is not implemented");
  }
  public AssignmentInfo(String p0, String p1, String p2) {
    throw new UnsupportedOperationException("AssignmentInfo is not implemented");
  }
}

package com.lorlator.appl;

public class PeerComment {

  private int voteCount = 0;
  private int helpfulCount = 0;
  private String lctrKey;
  private Object rating;

  public int getVoteCount() {
    return voteCount;
  }

  public void setVoteCount(int voteCount) {
    this.voteCount = voteCount;
  }

  public int getHelpfulCount() {
    return helpfulCount;
  }

  public void setHelpfulCount(int helpfulCount) {
    this.helpfulCount = helpfulCount;
  }

  public String getLctrKey() {
    return lctrKey;
  }

  public Object getRating() {
    return rating;
  }
}

package com.lorlator.appl.as.review;

import java.util.List;

public enum ParticipantRole {
  PRIMARY, REVIEWEE;

  public static List<ParticipantRole> getOrdered() {
    // LOGIC appl/as/review/Review2.java:135: for (ParticipantRole role : ParticipantRole.getOrdered()) {
  }
}

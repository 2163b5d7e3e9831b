package com.lorlator.appl.prerequisite;

import com.lorlator.appl.course.Prerequisite;

public class UnmetRule {

  private String sectionId;
  private Prerequisite prereq;

  public UnmetRule(String sectionId, Prerequisite prereq) {
    this.sectionId = sectionId;
    this.prereq = prereq;
  }

  public UnmetRule() {
  }
}

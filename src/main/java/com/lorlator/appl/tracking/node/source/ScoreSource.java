package com.lorlator.appl.tracking.node.source;

import com.lorlator.appl.eligibility3.CourseSpec;

public class ScoreSource {

  private CourseSpec context;

  public ScoreSource(CourseSpec context) {
    this.context = context;
  }

  public ScoreSource() {
  }
}

package com.lorlator.appl.tracking.node.source;

import com.lorlator.appl.eligibility3.CourseSpec;

public class ProgressSource {

  private CourseSpec context;

  public ProgressSource(CourseSpec context) {
    this.context = context;
  }

  public ProgressSource() {
  }
}

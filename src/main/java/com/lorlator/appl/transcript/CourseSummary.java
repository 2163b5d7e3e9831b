package com.lorlator.appl.transcript;

public class CourseSummary {

  public Object date;
}

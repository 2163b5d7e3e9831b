package com.lorlator.appl.transcript;

/** The summary of a learner's course: its key and the date of its latest record. */
public class CourseSummary {

  public String key;
  public Object date;
}
